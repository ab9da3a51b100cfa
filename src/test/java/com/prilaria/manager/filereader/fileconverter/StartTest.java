/*
 * Seeds an app storage folder with seven sample documents, starts MainActivity over it and checks
 * the home screen. With access granted, one test checks the per-format counts, the tool names and
 * tools-cell reuse. It also checks that each format tile starts MyFilesListActivity with type and
 * colour extras. Without access, the other test checks that a tile tap starts nothing and shows a
 * dialog instead. That dialog's Allow button opens the all-files-access settings for this package.
 */
package com.prilaria.manager.filereader.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prilaria.manager.filereader.fileconverter.doc_ui.MainActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFilesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The start through MainActivity and Home's MediaStore scan, and the permission branch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * grant goes straight to AppHost.start, and the returned folder gets every file before the
     * activity is built, so they exist when the home screen first counts.
     */
    private MainActivity start(boolean grant) throws Exception {
        File storage = AppHost.start(grant);
        TestFiles.pdf(new File(storage, "report.pdf"), 1);
        TestFiles.pdf(new File(storage, "notes.pdf"), 2);
        TestFiles.docx(new File(storage, "letter.docx"), "Dear reader");
        TestFiles.xlsx(new File(storage, "budget.xlsx"), "Rent", 500);
        TestFiles.pptx(new File(storage, "slides.pptx"), "Agenda");
        TestFiles.text(new File(storage, "todo.txt"), "hello world");
        TestFiles.text(new File(storage, "readme.txt"), "read me");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        return activity;
    }

    /**
     * Measures the grid at exactly 1080 wide and at most 1920 tall, then lays it out at its
     * measured height, so its child views exist for getChildAt in the click tests.
     */
    private static GridView grid(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.fileCardGrid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid;
    }

    @Test
    public void homeShowsCountsAndToolsAndTileOpensList() throws Exception {
        MainActivity activity = start(true);
        GridView grid = grid(activity);
        List<String> texts = AppHost.texts(activity);

        String[] formats = {"DOCX", "PDF", "XLSX", "PPTX", "TEXT"};
        String[] counts = {"1", "2", "1", "1", "2"};
        for (int i = 0; i < formats.length; i++) {
            // The rule checked is that each format label is followed directly by its count in the
            // text list; for example, PDF found at index k requires "2" at k+1.
            int at = texts.indexOf(formats[i]);
            assertTrue(formats[i] + " in " + texts, at >= 0);
            assertEquals(formats[i], counts[i], texts.get(at + 1));
        }
        for (String tool : Arrays.asList("Image to PDF", "PDF to Image", "Excel to PDF", "Merge PDF",
                "Invert PDF", "Split PDF", "Compress PDF", "E-Signature")) {
            assertTrue(tool + " in " + texts, texts.contains(tool));
        }
        // A tools cell handed back for another position shows that position's tool.
        ListAdapter tools = ((GridView) activity.findViewById(R.id.toolsCardGrid)).getAdapter();
        TextView second = tools.getView(1, null, null).findViewById(R.id.tvAllFiles);
        // Handing position 0's view back as the convertView for position 1 checks that the adapter
        // rebinds both text and colour instead of keeping position 0's.
        TextView recycled = tools.getView(1, tools.getView(0, null, null), null).findViewById(R.id.tvAllFiles);
        assertEquals(second.getText().toString(), recycled.getText().toString());
        assertEquals(second.getCurrentTextColor(), recycled.getCurrentTextColor());

        String[][] extras = {{"isWord", "Blue"}, {"isPdf", "Red"}, {"isExcel", "Green"},
                {"isPPt", "Brown"}, {"isText", "Grey"}};
        // Tiles are clicked by position 0 to 4 in the same order as formats; for example, position
        // 1 is PDF and must carry isPdf and Red.
        for (int i = 0; i < extras.length; i++) {
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MyFilesListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(extras[i][0], started.getStringExtra("FILE_TYPE"));
            assertEquals(extras[i][1], started.getStringExtra("COLOR"));
        }
    }

    @Test
    public void tileWithoutAllFilesAccessShowsPermissionDialog() throws Exception {
        MainActivity activity = start(false);
        GridView grid = grid(activity);

        // Position 1 is the PDF tile; without access the tap must start no activity, which the
        // assertNull below checks.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // ShadowDialog.getLatestDialog is Robolectric's record of the last dialog shown, here the
        // permission prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View allow = dialog.findViewById(R.id.buttonAllow);
        assertNotNull(allow);

        allow.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The settings intent carries a package URI whose scheme-specific part must be exactly
        // this app's package name.
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
    }
}
