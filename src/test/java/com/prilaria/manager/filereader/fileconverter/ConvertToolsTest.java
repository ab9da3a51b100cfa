/*
 * Drives four conversion screens through Robolectric: PDF to images, images to PDF, stamping text
 * on a PDF, and xlsx to PDF. Each test writes input files, mostly into a Download folder under the
 * storage root that AppHost.start returns, and starts the screen with start. It then picks files
 * through the screen's list or its picker dialog, presses the convert button, and checks the files
 * written and the next activity started. The screens read and set static fields on MyConstants, so
 * setUp resets them before every test. AppHost.settle is called after each action that starts work
 * and before its results are read.
 */
package com.prilaria.manager.filereader.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.doc_ui.ConvertedFileViewer;
import com.prilaria.manager.filereader.fileconverter.doc_ui.ExcelToPdfActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.ImagePdfActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyDocumentViewActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.PdfToImageActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.ShowImagesActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.WatermarkPdfActivity;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** PDF to images, image to PDF, E-Signature, Excel to PDF. */
@RunWith(RobolectricTestRunner.class)
public class ConvertToolsTest {
    /**
     * Storage root returned by AppHost.start; output folders such as DocReader are looked up under
     * it.
     */
    private File storage;
    /**
     * Most inputs go here; the spreadsheet test also puts one file directly in the storage root to
     * compare both places.
     */
    private File docs;

    @Before
    public void setUp() {
        // Must run first, because every later step places files under the directory it returns.
        storage = AppHost.start(true);
        docs = new File(storage, "Download");
        docs.mkdirs();
        // PDFBox on Android needs its resource loader initialized with a context before documents
        // are loaded, and pageCount and the text checks load the outputs.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        // These static fields outlive a single test and are both read and written by the screens,
        // so resetting them keeps one test's mode flags, picks and output path out of the next.
        MyConstants.IS_PDF_TO_IMAGE = false;
        MyConstants.IMAGE_TO_PDF_PATH = null;
        MyConstants.IS_CB_SELECTED = true;
        MyConstants.WATERMARK_PATH = null;
        MyConstants.IS_FROM_WATERMARK = false;
        MyConstants.INVERTED_PATH = null;
        MyConstants.EXCEL_TO_PDF_PATH = null;
        MyConstants.IS_EXCEL_TO_PDF = false;
        // Tests read this as the output path, so clearing it means any value seen was set during
        // the current test.
        MyConstants.lastUpdatedFile = null;
    }

    @Test
    public void pdfToImageWritesOneImagePerPageAndShowsThem() throws Exception {
        TestFiles.pdf(new File(docs, "three.pdf"), 3);
        // A second PDF gives the picker more than one row, so the image count below proves that
        // only the ticked file was converted.
        TestFiles.pdf(new File(docs, "other.pdf"), 1);
        // Set before start builds the screen, so the flag is already in place when the activity is
        // created.
        MyConstants.IS_PDF_TO_IMAGE = true;
        PdfToImageActivity activity = start(PdfToImageActivity.class, null);

        activity.findViewById(R.id.btnSelectImagePdf).performClick();
        // The select button opened the picker dialog that pickInDialog ticks and confirms.
        pickInDialog("three");
        AppHost.assertRecycledRowsShowChecked(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), "three");
        activity.findViewById(R.id.btnImagePdf).performClick();
        AppHost.settle();
        // The conversion ends behind a timed progress, so waitShown polls until the congrats panel
        // appears.
        waitShown(activity.findViewById(R.id.ll_congrats));

        // Expects one PNG per page, named after the PDF with a 1-based page index: three_1.png,
        // three_2.png and three_3.png. other.pdf adds none, so the count is exactly 3.
        File[] images = new File(storage, "DocReader").listFiles();
        assertEquals(3, images.length);
        for (File image : images) {
            assertTrue(image.getName(), image.getName().matches("three_[123]\\.png") && image.length() > 0);
        }

        activity.findViewById(R.id.btnOpenPdf).performClick();
        // Robolectric records started intents instead of launching them, so the image screen is
        // built by hand from the recorded intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImagesActivity.class.getName(), next.getComponent().getClassName());
        ShowImagesActivity shown = Robolectric.buildActivity(ShowImagesActivity.class, next).setup().get();
        AppHost.settle();
        RecyclerView grid = shown.findViewById(R.id.rv_images);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Child count equal to item count shows that all three images were bound as views, not
        // only counted by the adapter.
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void pdfToImageWithNothingPickedEndsWithNoImages() throws Exception {
        TestFiles.pdf(new File(docs, "three.pdf"), 3);
        MyConstants.IS_PDF_TO_IMAGE = true;
        PdfToImageActivity activity = start(PdfToImageActivity.class, null);

        // Converting with nothing picked still runs the progress through to the congrats panel.
        activity.findViewById(R.id.btnImagePdf).performClick();
        AppHost.settle();
        waitShown(activity.findViewById(R.id.ll_congrats));

        // File.list returns null for a directory that does not exist, so null here means the
        // DocReader folder was never created.
        assertNull(new File(storage, "DocReader").list());
        // The label still shows its default prompt because no file was picked.
        assertEquals("Select PDF", ((TextView) activity.findViewById(R.id.tv_selected_pdf)).getText().toString());
    }

    @Test
    public void imageToPdfMakesOnePagePerPickedImage() throws Exception {
        ImagePdfActivity activity = imageScreen();
        RecyclerView grid = activity.findViewById(R.id.rv_images);
        // One row for each of the three PNGs that imageScreen wrote into Pictures.
        assertEquals(3, grid.getChildCount());

        // Tapping the first and third rows picks two of the three images; idling the main looper
        // applies the posted UI updates before convert is pressed.
        grid.getChildAt(0).findViewById(R.id.rowLayout).performClick();
        grid.getChildAt(2).findViewById(R.id.rowLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_image_to_pdf).performClick();
        AppHost.settle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ConvertedFileViewer.class.getName(), next.getComponent().getClassName());
        // The screen stores its output path in lastUpdatedFile, and that file must sit directly in
        // the default storage location.
        File out = new File(MyConstants.lastUpdatedFile);
        assertEquals(new File(StringUtils.getInstance().getDefaultStorageLocation()), out.getParentFile());
        // Two picked images must give exactly two pages, one page per image.
        assertEquals(2, pageCount(out));
    }

    @Test
    public void imageToPdfWithNonePickedSaysSo() throws Exception {
        ImagePdfActivity activity = imageScreen();

        activity.findViewById(R.id.btn_image_to_pdf).performClick();
        AppHost.settle();

        // The toast alone does not show that nothing was written, so the started intent and the
        // output folder are checked as well.
        assertEquals("Please select images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A length of 0 also shows that the folder exists, because a missing folder would make
        // list return null and the call would fail.
        assertEquals(0, new File(StringUtils.getInstance().getDefaultStorageLocation()).list().length);
    }

    @Test
    public void eSignatureStampsTextOnEveryPage() throws Exception {
        // Three PDFs give three check boxes, so the loop below can tick more than one.
        TestFiles.pdf(new File(docs, "two.pdf"), 2);
        TestFiles.pdf(new File(docs, "other.pdf"), 1);
        TestFiles.pdf(new File(docs, "more.pdf"), 1);
        // Set before start, so the screen is created in its signature mode.
        MyConstants.IS_FROM_WATERMARK = true;
        WatermarkPdfActivity activity = start(WatermarkPdfActivity.class, null);

        // Boxes ticked after the first are unticked again and leave the pick as it is.
        for (String title : new String[]{"two", "other", "more"}) {
            tick(activity.findViewById(R.id.rv_filesList), title);
        }
        AppHost.assertRecycledRowsShowChecked(activity.findViewById(R.id.rv_filesList), "two");
        ((EditText) activity.findViewById(R.id.et_signature)).setText("Signed");
        activity.findViewById(R.id.btn_add_signature).performClick();
        AppHost.settle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ConvertedFileViewer.class.getName(), next.getComponent().getClassName());
        File out = new File(MyConstants.lastUpdatedFile);
        assertEquals(new File(StringUtils.getInstance().getDefaultStorageLocation()), out.getParentFile());
        // try-with-resources closes the loaded document even when an assertion fails.
        try (PDDocument doc = PDDocument.load(out)) {
            assertEquals(2, doc.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            // Start and end page are 1-based and inclusive; setting both to the same page extracts
            // that page alone, so each page must carry the text by itself.
            for (int page = 1; page <= 2; page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                assertTrue("page " + page, stripper.getText(doc).contains("Signed"));
            }
        }
    }

    @Test
    public void eSignatureRefusesMissingPdfOrText() throws Exception {
        TestFiles.pdf(new File(docs, "two.pdf"), 2);
        MyConstants.IS_FROM_WATERMARK = true;
        WatermarkPdfActivity activity = start(WatermarkPdfActivity.class, null);
        EditText signature = activity.findViewById(R.id.et_signature);

        // Text is given but no PDF is ticked, which must trigger the first refusal.
        signature.setText("Signed");
        activity.findViewById(R.id.btn_add_signature).performClick();
        AppHost.settle();
        assertEquals("Please select PDF file to add E-Signature", ShadowToast.getTextOfLatestToast());

        // Now a PDF is ticked but the text holds only spaces, so blank text must count as missing.
        tick(activity.findViewById(R.id.rv_filesList), "two");
        signature.setText("   ");
        activity.findViewById(R.id.btn_add_signature).performClick();
        AppHost.settle();
        assertEquals("Please enter the signature text", ShadowToast.getTextOfLatestToast());

        // Neither refused attempt may start the viewer or write any file.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, new File(StringUtils.getInstance().getDefaultStorageLocation()).list().length);
    }

    @Test
    public void excelToPdfWritesCellText() throws Exception {
        // other.xlsx and sheet.xlsx add extra rows; only budget is converted, so the output must
        // contain Rent and 500 but not Food.
        TestFiles.xlsx(new File(docs, "budget.xlsx"), "Rent", 500);
        TestFiles.xlsx(new File(docs, "other.xlsx"), "Food", 70);
        // Placed in the storage root, not in Download; its size is kept so the tap below can be
        // shown to leave the file unchanged.
        File sheet = TestFiles.xlsx(new File(storage, "sheet.xlsx"), "Tax", 9);
        long size = sheet.length();
        ExcelToPdfActivity activity = start(ExcelToPdfActivity.class, null);

        activity.findViewById(R.id.btnSelectExcel).performClick();
        // Idling lets the dialog's list bind its rows before one is looked up by title.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // A tapped row opens a copy, and a file in the storage root stays as it is.
        AppHost.row(rows, "sheet").findViewById(R.id.cardview).performClick();
        assertEquals(MyDocumentViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An unchanged byte length is the check that tapping a storage-root file left it as it
        // was.
        assertEquals(size, sheet.length());
        // A row whose file is gone can't be copied, and the tap says so.
        assertTrue(new File(docs, "other.xlsx").delete());
        AppHost.row(rows, "other").findViewById(R.id.cardview).performClick();
        assertEquals("File Parsing Error", ShadowToast.getTextOfLatestToast());
        // The failed tap must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The same picker dialog is still open, which pickInDialog asserts before ticking budget
        // and pressing OK.
        pickInDialog("budget");
        activity.findViewById(R.id.btnConvertExcel).performClick();
        AppHost.settle();

        // The converted file always gets this fixed name in the default storage location.
        File out = new File(StringUtils.getInstance().getDefaultStorageLocation(), "excel_converted.pdf");
        assertTrue(out.exists());
        try (PDDocument doc = PDDocument.load(out)) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Rent") && text.contains("500"));
            assertFalse(text, text.contains("Food"));
        }
    }

    @Test
    public void excelToPdfWithNothingPickedSaysSo() throws Exception {
        TestFiles.xlsx(new File(docs, "budget.xlsx"), "Rent", 500);
        ExcelToPdfActivity activity = start(ExcelToPdfActivity.class, null);

        // Convert is pressed before any spreadsheet has been picked.
        activity.findViewById(R.id.btnConvertExcel).performClick();
        AppHost.settle();

        assertEquals("No Excel file Selected", ShadowToast.getTextOfLatestToast());
        // Apart from the toast, no output file may be written.
        assertEquals(0, new File(StringUtils.getInstance().getDefaultStorageLocation()).list().length);
    }

    /** Image to PDF as Home opens it, with three images on the device. */
    private ImagePdfActivity imageScreen() throws Exception {
        // Pictures folder under the storage root, where the three test images go.
        File pictures = new File(storage, "Pictures");
        pictures.mkdirs();
        // Three distinct colours make three different images, giving three rows to pick from.
        TestFiles.png(new File(pictures, "a.png"), Color.RED);
        TestFiles.png(new File(pictures, "b.png"), Color.GREEN);
        TestFiles.png(new File(pictures, "c.png"), Color.BLUE);
        return start(ImagePdfActivity.class, MyConstants.FROM_MAIN);
    }

    /**
     * Builds an explicit intent for the class, adds a FILE_TYPE extra only when one is given, and
     * runs the activity through Robolectric's setup, which covers create, start, resume and making
     * it visible. It then settles, so the returned screen has finished its startup work.
     */
    private static <T extends Activity> T start(Class<T> type, String fileType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (fileType != null) {
            intent.putExtra("FILE_TYPE", fileType);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    /** In the picker dialog that the select button opened: ticks the row with that title, then OK. */
    private static void pickInDialog(String title) {
        // The latest dialog must be the picker; the assertion fails early if it has already
        // closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling lets the dialog's list create its rows before tick searches them by title.
        shadowOf(Looper.getMainLooper()).idle();
        tick(dialog.findViewById(R.id.recycler), title);
        dialog.findViewById(R.id.btnOk).performClick();
        // Idling again processes the dismissal that OK posted, so isShowing reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Ticks the check box of the list row showing that file name. */
    private static void tick(RecyclerView rows, String title) {
        // AppHost.row finds the row by its shown title, and clicking its check box toggles that
        // file's pick.
        AppHost.row(rows, title).findViewById(R.id.cb_selectFile).performClick();
    }

    /** Waits for the timed progress to end in the congrats panel (about 3 s). */
    private static void waitShown(View panel) throws InterruptedException {
        // Up to 200 rounds of 100 ms, so about 20 s at most. Each round lets real time pass and
        // then idles the main looper to run what was posted, and the loop stops as soon as the
        // panel shows.
        for (int i = 0; i < 200 && !panel.isShown(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the panel is still hidden after the last round.
        assertTrue(panel.isShown());
    }

    private static int pageCount(File pdf) throws Exception {
        // Loads the file, reads the page count and closes the document before returning.
        try (PDDocument doc = PDDocument.load(pdf)) {
            return doc.getNumberOfPages();
        }
    }
}
