/*
 * Tests the file list screen opened for one type or for all files: row titles, dates and sizes,
 * search filtering, multi-select by long press with a delete confirmation, and each row's menu
 * sheet with details, rename and delete. setUp writes seven files of five kinds into the storage
 * root and gives them all one modification time, so every date label is fixed. rows forces a
 * measure and layout of the list at 1080 by 4000 so that rows become child views readable by
 * title, and rowsOnceSized polls it while the search filter works on another thread. Static
 * selection and mode fields on MyConstants are shared by the screens and reset before each test.
 */
package com.prilaria.manager.filereader.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.doc_ui.MainActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyDocumentViewActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFilesListActivity;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.SettingBottomDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** Browse one type or all files, search, select and delete, the row menu. */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    /** 15 Mar 2021, 12:00 UTC: the modification time of every test file. */
    private static final long DAY = 1615809600000L;

    /**
     * Storage root returned by AppHost.start; every test file is written directly into it.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = AppHost.start(true);
        // A fresh empty list, so picks left from an earlier test cannot reach the delete step.
        MyConstants.TO_REMOVE = new ArrayList<>();
        MyConstants.TO_REMOVE_MIME_TYPE = null;
        MyConstants.IS_RECENT_DIALOG = false;
        MyConstants.IS_DOCUMENT_CLOSED = false;
        TestFiles.pdf(new File(storage, "report.pdf"), 1);
        TestFiles.pdf(new File(storage, "notes.pdf"), 2);
        TestFiles.docx(new File(storage, "letter.docx"), "Dear reader");
        TestFiles.xlsx(new File(storage, "budget.xlsx"), "Rent", 500);
        TestFiles.pptx(new File(storage, "slides.pptx"), "Agenda");
        TestFiles.text(new File(storage, "todo.txt"), "hello world");
        TestFiles.text(new File(storage, "readme.txt"), "read me");
        // Only files present now get the fixed time; files a test adds later, such as draft.pdf,
        // keep the current time, and no test checks their date.
        for (File f : storage.listFiles()) {
            f.setLastModified(DAY);
        }
    }

    /** The intent that Home's format tile starts. */
    private static Intent tile(String type, String color) {
        // The FILE_TYPE and COLOR extras mirror what a tile on Home passes to the list screen.
        return new Intent(RuntimeEnvironment.getApplication(), MyFilesListActivity.class)
                .putExtra("FILE_TYPE", type).putExtra("COLOR", color);
    }

    private static MyFilesListActivity open(Intent intent) {
        MyFilesListActivity activity = Robolectric.buildActivity(MyFilesListActivity.class, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    /** The shown rows by file name, after a layout pass. */
    private static Map<String, View> rows(MyFilesListActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_filesList);
        // Without a measure and layout pass the RecyclerView creates no child views; 4000 px of
        // height leaves room for every row these tests create, so none is left unbound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // A TreeMap keyed by title keeps rows sorted; two rows with the same title would overwrite
        // each other, but the titles here are all different.
        Map<String, View> rows = new TreeMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Keys are the shown titles, which are file names without their extension, such as
            // "report".
            rows.put(text(row, R.id.tv_fileName), row);
        }
        return rows;
    }

    /** Waits for the search filter's background thread to publish a list of that size. */
    private static Map<String, View> rowsOnceSized(MyFilesListActivity activity, int size) throws Exception {
        // Up to 200 rounds of 50 ms, so about 10 s at most; each round idles the main looper so
        // the filter's published result reaches the list.
        for (int i = 0; i < 200 && rows(activity).size() != size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns what is shown even if the size never matched, leaving the failure to the
        // caller's assertion.
        return rows(activity);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static SettingBottomDialogFragment openMenu(MyFilesListActivity activity, String name) {
        // The row's forward icon opens the bottom sheet, which is then found among the activity's
        // fragments.
        rows(activity).get(name).findViewById(R.id.iv_forward).performClick();
        AppHost.settle();
        SettingBottomDialogFragment sheet = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that are no longer added are skipped, so a later call finds the newly
            // opened sheet and not one dismissed earlier.
            if (f instanceof SettingBottomDialogFragment && f.isAdded()) {
                sheet = (SettingBottomDialogFragment) f;
            }
        }
        assertNotNull(sheet);
        return sheet;
    }

    @Test
    public void eachTypeListsItsFilesWithNameDateAndSize() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        main.findViewById(R.id.btn_all_files).performClick();
        // The intent started by the All Files button is checked alongside the per-type tiles.
        Intent allFiles = shadowOf(main).getNextStartedActivity();

        // LinkedHashMap keeps the order of the checks; Intent does not override equals, so each
        // key is matched by identity.
        Map<Intent, String[]> lists = new LinkedHashMap<>();
        lists.put(tile("isWord", "Blue"), new String[]{"All Word Files", "letter.docx"});
        lists.put(tile("isPdf", "Red"), new String[]{"All PDF Files", "notes.pdf", "report.pdf"});
        lists.put(tile("isExcel", "Green"), new String[]{"All Excel Files", "budget.xlsx"});
        lists.put(tile("isPPt", "Brown"), new String[]{"All PowerPoint Files", "slides.pptx"});
        lists.put(tile("isText", "Grey"), new String[]{"All Text Files", "readme.txt", "todo.txt"});
        // In each array, the first entry is the expected header and the rest are file names with
        // their extensions.
        lists.put(allFiles, new String[]{"All Files", "budget.xlsx", "letter.docx", "notes.pdf",
                "readme.txt", "report.pdf", "slides.pptx", "todo.txt"});

        for (Map.Entry<Intent, String[]> list : lists.entrySet()) {
            MyFilesListActivity activity = open(list.getKey());
            String[] expected = list.getValue();
            assertEquals(expected[0], text(activity.getWindow().getDecorView(), R.id.tvFolderName));
            Map<String, View> rows = rows(activity);
            TreeSet<String> names = new TreeSet<>();
            // subList(1, length) skips the header entry.
            for (String fileName : Arrays.asList(expected).subList(1, expected.length)) {
                // Cuts the name at its last dot, so "notes.pdf" becomes the row title "notes".
                String name = fileName.substring(0, fileName.lastIndexOf('.'));
                names.add(name);
                View row = rows.get(name);
                assertNotNull(name + " in " + expected[0], row);
                assertEquals("15 Mar 2021", text(row, R.id.tv_fileDate));
                // The size label must equal MyConstants.getSize applied to the file's actual byte
                // length.
                assertEquals(MyConstants.getSize(new File(storage, fileName).length()), text(row, R.id.tv_fileSize));
            }
            // Comparing the full key set also proves that no other rows appear, for example no txt
            // rows in the PDF list.
            assertEquals(names, rows.keySet());
        }
        assertEquals("11 B", text(rows(open(tile("isText", "Grey"))).get("todo"), R.id.tv_fileSize));
    }

    @Test
    public void searchNarrowsTheListAndClearingRestoresIt() throws Exception {
        // A third PDF gives the search one match out of three.
        TestFiles.pdf(new File(storage, "draft.pdf"), 1);
        MyFilesListActivity activity = open(tile("isPdf", "Red"));
        assertEquals(3, rows(activity).size());

        // Tapping the search area reveals the search field, which must then be shown.
        activity.findViewById(R.id.search_rel).performClick();
        EditText search = AppHost.editText(activity.findViewById(R.id.searchView));
        assertTrue(search.isShown());
        // "Re" must leave only report; draft and notes do not contain "re", and report matches
        // although its r is lower case, so the filter ignores case.
        search.setText("Re");
        assertEquals(new TreeSet<>(Arrays.asList("report")), rowsOnceSized(activity, 1).keySet());

        // Clearing the query must bring back all three rows.
        search.setText("");
        AppHost.settle();
        assertEquals(new TreeSet<>(Arrays.asList("draft", "notes", "report")), rowsOnceSized(activity, 3).keySet());
    }

    @Test
    public void longPressedRowsAreDeletedOnYesAndKeptOnNo() throws Exception {
        TestFiles.pdf(new File(storage, "draft.pdf"), 1);
        MyFilesListActivity activity = open(tile("isPdf", "Red"));
        View deleteButton = activity.findViewById(R.id.iv_delete_all);

        // A row picked and unpicked leaves the button shown with nothing selected.
        rows(activity).get("report").performLongClick();
        assertEquals(View.VISIBLE, deleteButton.getVisibility());
        // A second long press on the same row unpicks it.
        rows(activity).get("report").performLongClick();
        deleteButton.performClick();
        // With nothing picked, delete gives this toast instead of opening a confirmation.
        assertEquals("Error!!", ShadowToast.getTextOfLatestToast());

        rows(activity).get("report").performLongClick();
        rows(activity).get("notes").performLongClick();
        deleteButton.performClick();
        // With two rows picked, delete asks first; No keeps both files, leaves all three rows and
        // hides the button again.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertTrue(new File(storage, "report.pdf").exists());
        assertTrue(new File(storage, "notes.pdf").exists());
        assertEquals(3, rows(activity).size());
        assertEquals(View.GONE, deleteButton.getVisibility());

        // A new screen starts without picks for the Yes case.
        activity = open(tile("isPdf", "Red"));
        deleteButton = activity.findViewById(R.id.iv_delete_all);
        rows(activity).get("report").performLongClick();
        rows(activity).get("notes").performLongClick();
        assertEquals(View.VISIBLE, deleteButton.getVisibility());
        // The picks still show once the rows are bound again.
        ((RecyclerView) activity.findViewById(R.id.rv_filesList)).getAdapter().notifyDataSetChanged();
        for (String picked : new String[]{"report", "notes"}) {
            assertEquals(picked, View.VISIBLE, rows(activity).get(picked).findViewById(R.id.iv_select).getVisibility());
            assertEquals(picked, View.VISIBLE, rows(activity).get(picked).findViewById(R.id.rl_selected).getVisibility());
        }
        assertEquals(View.GONE, rows(activity).get("draft").findViewById(R.id.iv_select).getVisibility());
        deleteButton.performClick();
        // Yes deletes only the two picked files; draft was never picked and remains as the only
        // row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertFalse(new File(storage, "report.pdf").exists());
        assertFalse(new File(storage, "notes.pdf").exists());
        assertTrue(new File(storage, "draft.pdf").exists());
        assertEquals(new TreeSet<>(Arrays.asList("draft")), rows(activity).keySet());
    }

    @Test
    public void rowMenuShowsDetailsRenamesAndDeletes() throws Exception {
        // As on a device, starting a class that is no activity fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Cleared so the later isText check proves the rename set it.
        MyConstants.MIME_TYPE = null;
        MyFilesListActivity activity = open(tile("isText", "Grey"));

        SettingBottomDialogFragment sheet = openMenu(activity, "todo");
        View view = sheet.requireView();
        assertEquals("todo", text(view, R.id.tv_setting_name));
        assertEquals("Date: 15 Mar 2021", text(view, R.id.tv_setting_date));
        // The same 11 bytes as before, shown with the sheet's "Size: " prefix.
        assertEquals("Size: 11 B", text(view, R.id.tv_setting_size));
        assertEquals("Path: " + new File(storage, "todo.txt").getAbsolutePath(), text(view, R.id.tv_setting_path));

        view.findViewById(R.id.tv_setting_rename).performClick();
        AppHost.settle();
        // The rename dialog is the androidx AlertDialog, not the android.app one imported in this
        // file, hence the fully qualified name.
        androidx.appcompat.app.AlertDialog rename = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // "tasks" is typed without an extension; the file becomes tasks.txt with its content
        // intact, so the rename keeps the extension.
        AppHost.editText(rename.getWindow().getDecorView()).setText("tasks");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertFalse(new File(storage, "todo.txt").exists());
        assertEquals("hello world", new String(Files.readAllBytes(new File(storage, "tasks.txt").toPath()), "UTF-8"));
        assertTrue(rows(activity).containsKey("tasks"));
        assertEquals("isText", MyConstants.MIME_TYPE);
        // The renamed file opens again.
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        // After the rename the file is opened again in the text viewer.
        assertEquals(MyDocumentViewActivity.class.getName(), reopened.getComponent().getClassName());
        // The file passed in the filePath extra holds the same text as the renamed file.
        assertEquals("hello world", new String(Files.readAllBytes(((File) reopened.getSerializableExtra("filePath")).toPath()), "UTF-8"));

        // Deleted while a search shows it, the row stays gone once the search is cleared.
        activity.findViewById(R.id.search_rel).performClick();
        EditText search = AppHost.editText(activity.findViewById(R.id.searchView));
        // "read" matches only readme, so the wait is for a single row before that row's menu is
        // opened.
        search.setText("read");
        rowsOnceSized(activity, 1);
        sheet = openMenu(activity, "readme");
        // Delete in the sheet removes readme.txt from the disk while the search is still active.
        sheet.requireView().findViewById(R.id.tv_setting_delete).performClick();
        AppHost.settle();
        assertFalse(new File(storage, "readme.txt").exists());
        search.setText("");
        AppHost.settle();
        // The renamed row keeps its new name when the list is redrawn.
        assertEquals(new TreeSet<>(Arrays.asList("tasks")), rowsOnceSized(activity, 1).keySet());
        // The latest toast confirms the delete made from the sheet.
        assertEquals("File Deleted Successfully", ShadowToast.getTextOfLatestToast());
    }
}
