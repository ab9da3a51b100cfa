/*
 * Opens PDFs in the viewer screens under Robolectric: AppHost.tapRow gives the intent a tap on a
 * titled row of the PDF list would start, and open builds MyFileViewerActivity from it and waits
 * for loading. The tests then work the top-bar menu through ShadowPopupMenu, the go-to-page
 * dialog, the share chooser, the corrupt-file dialog and the back button. setUp sets the static
 * IS_DOCUMENT_CLOSED flag back to false so each test begins with it cleared.
 */
package com.prilaria.manager.filereader.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.prilaria.manager.filereader.fileconverter.doc_ui.ConvertedFileViewer;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFileViewerActivity;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The PDF viewer, opened from the PDF list: page count, go to page, share, corrupt file, back. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
    private File docs;

    @Before
    public void setUp() {
        docs = new File(AppHost.start(true), "Download");
        docs.mkdirs();
        // A static flag, so it is reset here rather than carried over from an earlier test.
        MyConstants.IS_DOCUMENT_CLOSED = false;
    }

    @Test
    public void pdfRowOpensViewerWithPageCountAndGoesToPage() throws Exception {
        File three = TestFiles.pdf(new File(docs, "three.pdf"), 3);
        TestFiles.pdf(new File(docs, "single.pdf"), 1);

        // "isPdf" picks the PDF list, and "three" is the row's title without its extension.
        Intent intent = AppHost.tapRow("isPdf", "three");
        assertEquals(MyFileViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("three", intent.getStringExtra("FILE_NAME"));
        assertEquals(MyConstants.pdf, intent.getStringExtra("MIMI_TYPE"));
        // The size travels as the byte length written as a decimal string.
        assertEquals(String.valueOf(three.length()), intent.getStringExtra("FILE_SIZE"));
        // FILE_URI must resolve back to the file's absolute path through getRealPathFromURI.
        assertEquals(three.getAbsolutePath(), MyConstants.getRealPathFromURI(
                RuntimeEnvironment.getApplication(), Uri.parse(intent.getStringExtra("FILE_URI"))));

        MyFileViewerActivity viewer = open(intent);
        PDFView pdfView = viewer.findViewById(R.id.pdfView);
        assertEquals(3, pdfView.getPageCount());
        assertEquals("three", ((TextView) viewer.findViewById(R.id.tvFileName)).getText().toString());

        // The entry counts pages from 1 and PDFView from 0, so entering "2" leaves the current
        // page at 1.
        goToPage(viewer, "2");
        assertEquals(1, pdfView.getCurrentPage());
    }

    @Test
    public void goToPageRefusesBadEntries() throws Exception {
        TestFiles.pdf(new File(docs, "three.pdf"), 3);
        MyFileViewerActivity viewer = open(AppHost.tapRow("isPdf", "three"));
        PDFView pdfView = viewer.findViewById(R.id.pdfView);

        // 99 is past the 3 pages, the empty entry has no number and "x" is not one; each has its
        // own toast and none moves off page 0.
        goToPage(viewer, "99");
        assertEquals("No Page Found", ShadowToast.getTextOfLatestToast());
        goToPage(viewer, "");
        assertEquals("Input a page number!", ShadowToast.getTextOfLatestToast());
        goToPage(viewer, "x");
        assertEquals("Invalid Input!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pdfView.getCurrentPage());
    }

    @Test
    public void shareStartsChooserWithProviderUri() throws Exception {
        TestFiles.pdf(new File(docs, "three.pdf"), 3);
        Intent intent = AppHost.tapRow("isPdf", "three");
        MyFileViewerActivity viewer = open(intent);
        assertShared(viewer, "three.pdf");

        // A document whose path MediaStore no longer gives is shared by its own URI.
        assertTrue(new File(docs, "three.pdf").delete());
        // Share is pressed again now that the file is gone.
        viewer.findViewById(R.id.ivShare).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(intent.getStringExtra("FILE_URI")),
                send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        // Opened with no file extra, the viewer shows the split output, keeps it when the swipe
        // direction is toggled, and shares it.
        File split = TestFiles.pdf(new File(StringUtils.getInstance().getDefaultStorageLocation(), "three_1-2.pdf"), 2);
        MyConstants.SPLITED_PATH = split.getPath();
        viewer = open(new Intent(RuntimeEnvironment.getApplication(), MyFileViewerActivity.class));
        PDFView pdfView = viewer.findViewById(R.id.pdfView);
        assertEquals(2, pdfView.getPageCount());
        viewer.findViewById(R.id.ivMenu).performClick();
        // The swipe-direction item reloads the document; the page count staying 2 shows the reload
        // keeps the split file.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.viewHorizantal, 0);
        assertEquals(2, pdfView.getPageCount());
        assertShared(viewer, "three_1-2.pdf");
    }

    /**
     * Share must give one content URI from the app's file provider whose last segment is the
     * file's name.
     */
    private static void assertShared(MyFileViewerActivity viewer, String name) {
        viewer.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.prilaria.manager.filereader.fileconverter.provider", uris.get(0).getAuthority());
        assertEquals(name, uris.get(0).getLastPathSegment());
    }

    @Test
    public void brokenPdfShowsCorruptDialog() throws Exception {
        File broken = new File(docs, "broken.pdf");
        // Plain text saved under a .pdf name so loading fails.
        Files.write(broken.toPath(), "this is not a PDF".getBytes("UTF-8"));
        assertClosedByCorruptDialog(open(AppHost.tapRow("isPdf", "broken")));

        // The converted-file viewer does the same with a broken output.
        MyConstants.lastUpdatedFile = broken.getPath();
        // Built with no intent, so the viewer loads the path stored in lastUpdatedFile.
        assertClosedByCorruptDialog(Robolectric.buildActivity(ConvertedFileViewer.class).setup().get());
    }

    /** The corrupt-file dialog is up, and its OK closes the viewer without opening another. */
    private static void assertClosedByCorruptDialog(Activity viewer) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("File Corrupted, Can't be loaded.", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        // OK only closes; no other screen is started.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void backClosesViewer() throws Exception {
        TestFiles.pdf(new File(docs, "three.pdf"), 3);
        MyFileViewerActivity viewer = open(AppHost.tapRow("isPdf", "three"));
        View progress = viewer.findViewById(R.id.ll_PdfProgress);

        // Back first shows the progress bar; the screen finishes only once the main looper runs
        // the work the click posted.
        viewer.findViewById(R.id.ivBackPressed).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(viewer.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(viewer.isFinishing());
    }

    private static MyFileViewerActivity open(Intent intent) {
        MyFileViewerActivity viewer = Robolectric.buildActivity(MyFileViewerActivity.class, intent).setup().get();
        // Lets the document finish loading before the test reads the page count.
        AppHost.settle();
        return viewer;
    }

    /** Menu, "go to page", the entry typed into the dialog's field, then Go. */
    private static void goToPage(MyFileViewerActivity viewer, String entry) {
        viewer.findViewById(R.id.ivMenu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.goToPage, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AppHost.editText finds the dialog's input field from its decor view.
        AppHost.editText(dialog.getWindow().getDecorView()).setText(entry);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
