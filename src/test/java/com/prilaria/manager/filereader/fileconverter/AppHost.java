package com.prilaria.manager.filereader.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.doc_database.DatabaseClient;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFilesListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import host.MediaStoreProvider;

/**
 * The app's host under Robolectric, for the start command and the tests: puts files on external
 * storage, registers the MediaStore stand-in, grants all-files access, and runs the background
 * work that AsyncTasks hand off until the app is quiet.
 */
public final class AppHost {
    private static ThreadPoolExecutor worker;
    /** An exception that ended a piece of background work, which settle() then throws. */
    private static Throwable failure;

    private AppHost() {
    }

    /** Registers the host parts; with grant, all-files access is given. */
    public static File start(boolean grant) {
        failure = null;
        worker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                if (t != null) {
                    failure = t;
                }
            }
        };
        ShadowPausedAsyncTask.overrideExecutor(worker);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        // FileProvider keeps its roots in a static cache, but each test has a new storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The history database belongs to the application, which is new for each test.
        ReflectionHelpers.setStaticField(DatabaseClient.class, "mInstance", null);
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                context.getPackageName(), grant ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        return Environment.getExternalStorageDirectory();
    }

    /** Copies the files of a folder (not its subfolders) into external storage. */
    public static void copyIn(File folder) throws IOException {
        File[] files = folder.listFiles(File::isFile);
        for (File f : files == null ? new File[0] : files) {
            Files.copy(f.toPath(), new File(Environment.getExternalStorageDirectory(), f.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Runs queued background work and main-thread messages until neither has anything left; fails
     * when background work ended in an exception.
     */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            try {
                worker.submit(() -> { }).get(60, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (failure != null) {
                throw new AssertionError("Background work failed", failure);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (worker.getQueue().isEmpty() && worker.getActiveCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** The texts of the shown TextViews (buttons included) of an activity, in screen order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Opens the list of one type, taps the row with that title and returns the started intent. */
    public static Intent tapRow(String fileType, String title) {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), MyFilesListActivity.class)
                .putExtra("FILE_TYPE", fileType);
        MyFilesListActivity activity = Robolectric.buildActivity(MyFilesListActivity.class, list).setup().get();
        settle();
        row(activity.findViewById(R.id.rv_filesList), title).findViewById(R.id.cardview).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** The first EditText in a view tree, or null. */
    public static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row showing that file name, scrolled into view. */
    public static View row(RecyclerView rows, String title) {
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (((TextView) row.findViewById(R.id.tv_fileName)).getText().toString().equals(title)) {
                    return row;
                }
            }
        }
        throw new AssertionError("No row " + title);
    }

    /**
     * Binds one holder of a picker list to every row in turn, twice over, as scrolling recycles
     * it: its check box shows checked for exactly the rows of these titles.
     */
    @SuppressWarnings("unchecked")
    public static void assertRecycledRowsShowChecked(RecyclerView rows, String... checked) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(0));
        for (int i = 0; i < 2 * adapter.getItemCount(); i++) {
            adapter.bindViewHolder(holder, i % adapter.getItemCount());
            String title = ((TextView) holder.itemView.findViewById(R.id.tv_fileName)).getText().toString();
            assertEquals(title, Arrays.asList(checked).contains(title),
                    ((CompoundButton) holder.itemView.findViewById(R.id.cb_selectFile)).isChecked());
        }
    }
}
