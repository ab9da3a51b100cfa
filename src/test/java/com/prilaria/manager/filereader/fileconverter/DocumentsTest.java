/*
 * Tests the text viewer for docx, xlsx, pptx and txt files, the list of recently opened files on
 * the main screen, and the privacy policy screen. Files are opened through AppHost.tapRow with a
 * type key and a title, and each test builds the returned intent's activity with Robolectric,
 * since started activities are only recorded. The history test opens PDFs in the viewer, pauses
 * and resumes the main screen so its list shows them, and then uses a row's card and menu to
 * reopen, inspect and rename a file. setUp makes a Download folder under the storage root and
 * clears IS_DOCUMENT_CLOSED, a static flag the screens share.
 */
package com.prilaria.manager.filereader.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MainActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyDocumentViewActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFileViewerActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.PrivacyPolicyActivity;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The text viewer of Office and text files, the history of opened files, the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    private File docs;

    @Before
    public void setUp() {
        docs = new File(AppHost.start(true), "Download");
        docs.mkdirs();
        // A static flag that can carry over from an earlier test, so it is cleared each time.
        MyConstants.IS_DOCUMENT_CLOSED = false;
    }

    @Test
    public void documentRowsShowTheirText() throws Exception {
        TestFiles.docx(new File(docs, "letter.docx"), "Dear reader of Word");
        TestFiles.xlsx(new File(docs, "budget.xlsx"), "Rent of March", 42);
        TestFiles.pptx(new File(docs, "talk.pptx"), "Slide about owls");
        TestFiles.text(new File(docs, "notes.txt"), "Buy milk\nCall Anna");
        // Each case gives the type key for tapRow, the title shown for the file (its name without
        // extension) and text the viewer must show.
        String[][] cases = {
                {"isWord", "letter", "Dear reader of Word"},
                {"isExcel", "budget", "Rent of March"},
                {"isPPt", "talk", "Slide about owls"},
                {"isText", "notes", "Buy milk\nCall Anna"},
        };
        for (String[] c : cases) {
            // tapRow returns the intent the tap started, and the viewer is built from it.
            Intent intent = AppHost.tapRow(c[0], c[1]);
            assertEquals(MyDocumentViewActivity.class.getName(), intent.getComponent().getClassName());
            MyDocumentViewActivity viewer = Robolectric.buildActivity(MyDocumentViewActivity.class, intent).setup().get();
            AppHost.settle();
            assertEquals(c[1], ((TextView) viewer.findViewById(R.id.tv_doc_file_name)).getText().toString());
            String text = ((TextView) viewer.findViewById(R.id.tv_doc_text)).getText().toString();
            // contains rather than equals, so extra extracted text such as the sheet's number or
            // added line breaks does not fail the check.
            assertTrue(c[1] + ": " + text, text.contains(c[2]));
        }
        // An old binary Word file is copied under its own extension.
        TestFiles.text(new File(docs, "old.doc"), "binary");
        // Only the name of the filePath extra is checked, not the viewer's text, because this file
        // holds plain text rather than a real .doc body.
        assertEquals("old.doc", ((File) AppHost.tapRow("isWord", "old").getSerializableExtra("filePath")).getName());
    }

    @Test
    public void historyListsOpenedPdfsOnceAndReopensThem() throws Exception {
        File one = TestFiles.pdf(new File(docs, "one.pdf"), 1);
        TestFiles.pdf(new File(docs, "two.pdf"), 2);
        // The controller is kept so the main screen can be paused and resumed after the files are
        // opened.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.settle();
        MainActivity main = controller.get();
        // With nothing opened yet, the empty-history label is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_recent_files).getVisibility());

        // "one" is opened twice; the history must still list it only once, as the size check below
        // requires.
        for (String title : new String[]{"one", "two", "one"}) {
            // Building the viewer from the tap's intent is what opens the file; the activity
            // itself is not kept.
            Robolectric.buildActivity(MyFileViewerActivity.class, AppHost.tapRow("isPdf", title)).setup();
            AppHost.settle();
        }
        // Pausing and resuming makes the main screen show the history recorded since it was
        // created.
        controller.pause().resume();
        AppHost.settle();

        RecyclerView history = main.findViewById(R.id.rv_recent_files);
        assertEquals(View.VISIBLE, history.getVisibility());
        List<String> titles = new ArrayList<>();
        View rowOne = null;
        View rowTwo = null;
        // Rows are sorted by title; any row not titled "one" is taken as "two", which holds
        // because exactly two rows are asserted below.
        for (int i = 0; i < history.getChildCount(); i++) {
            View row = history.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.tv_fileName)).getText().toString();
            titles.add(title);
            if (title.equals("one")) {
                rowOne = row;
            } else {
                rowTwo = row;
            }
        }
        assertEquals(2, titles.size());
        // The size label must match MyConstants.getSize applied to the file's byte length.
        assertEquals(MyConstants.getSize(one.length()), ((TextView) rowOne.findViewById(R.id.tv_fileSize)).getText().toString());
        assertTrue(titles.toString(), titles.contains("one") && titles.contains("two"));

        // Tapping the card starts the file viewer again, with the title in the FILE_NAME extra.
        rowOne.findViewById(R.id.cardview).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFileViewerActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("one", again.getStringExtra("FILE_NAME"));
        MyFileViewerActivity viewer = Robolectric.buildActivity(MyFileViewerActivity.class, again).setup().get();
        AppHost.settle();
        // One page shows that one.pdf was loaded, because two.pdf has two pages.
        assertEquals(1, ((PDFView) viewer.findViewById(R.id.pdfView)).getPageCount());
        // FILE_URI, set when the viewer opened, resolves back to one.pdf's absolute path.
        assertEquals(one.getAbsolutePath(), MyConstants.getRealPathFromURI(viewer, MyConstants.FILE_URI));

        // A history row's menu opens the file's sheet too, also when the file is gone.
        assertTrue(new File(docs, "two.pdf").delete());
        rowTwo.findViewById(R.id.iv_forward).performClick();
        AppHost.settle();
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting_name);
        assertEquals("two", name.getText().toString());
        rowOne.findViewById(R.id.iv_forward).performClick();
        AppHost.settle();
        // The latest dialog is now the sheet opened from one's row.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView path = sheet.findViewById(R.id.tv_setting_path);
        assertEquals("Path: " + one.getAbsolutePath(), path.getText().toString());

        // A rename there reopens the file; as on a device, starting a class that is no activity
        // would fail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Cleared so the later isPdf check proves the rename set it.
        MyConstants.MIME_TYPE = null;
        sheet.findViewById(R.id.tv_setting_rename).performClick();
        AppHost.settle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The new name is typed without an extension and the file becomes uno.pdf, so the rename
        // keeps the old extension.
        AppHost.editText(rename.getWindow().getDecorView()).setText("uno");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(new File(docs, "uno.pdf").exists());
        assertEquals("isPdf", MyConstants.MIME_TYPE);
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFileViewerActivity.class.getName(), reopened.getComponent().getClassName());
        viewer = Robolectric.buildActivity(MyFileViewerActivity.class, reopened).setup().get();
        AppHost.settle();
        // The reopened viewer loads the renamed one-page file.
        assertEquals(1, ((PDFView) viewer.findViewById(R.id.pdfView)).getPageCount());
    }

    @Test
    public void privacyButtonShowsPolicy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        main.findViewById(R.id.btn_privacy_policy).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        String text = ((TextView) policy.findViewById(R.id.tv_info)).getText().toString();
        // The policy screen must show this sentence in its info text.
        assertTrue(text, text.contains("Your files stay on your device"));
        // AppHost.texts(policy) must include the same text.
        assertTrue(AppHost.texts(policy).contains(text));
    }
}
