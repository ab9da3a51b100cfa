/*
 * Drives the merge, split, compress and invert screens under Robolectric the way a user would.
 * Each test writes small PDFs with PDFBox into a Download folder, opens a tool screen, ticks rows
 * in its picker and presses its button. It then reads the output back with PDFBox and checks the
 * toast, snackbar, congrats panel or next started activity. setUp clears the static MyConstants
 * list and output paths before every test, because the screens read and write them and a stale
 * value would steer the next test. Outputs are looked for in the app's default storage location,
 * and the listing-length checks rely on that folder being empty when a test begins.
 */
package com.prilaria.manager.filereader.fileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.prilaria.manager.filereader.fileconverter.doc_ui.ConvertedFileViewer;
import com.prilaria.manager.filereader.fileconverter.doc_ui.ImagePdfActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.InvertPdfActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MergePdfActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MoreToolsActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.MyFileViewerActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.PdfCompressActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.PdfToImageActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.ShowConvertedFilesActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.SplitPdfActivity;
import com.prilaria.manager.filereader.fileconverter.doc_ui.WatermarkPdfActivity;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The PDF tools as the user goes through them: merge, split, compress, invert, their outputs. */
@RunWith(RobolectricTestRunner.class)
public class PdfToolsTest {
    /**
     * Folder that holds the input PDFs; the pickers show each file by its title without the
     * extension, so the tests tick "a" for a.pdf.
     */
    private File docs;
    /**
     * Folder the tools write their outputs to, taken from the same StringUtils call the app uses,
     * so the tests look where the files land.
     */
    private File storage;

    @Before
    public void setUp() {
        // The folder AppHost.start gives is the root; Download is created under it before any test
        // writes there.
        docs = new File(AppHost.start(true), "Download");
        docs.mkdirs();
        storage = new File(StringUtils.getInstance().getDefaultStorageLocation());
        // PDFBox on Android needs its resource loader set up before documents are loaded or saved,
        // both by the helpers here and by the tools.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        // These are static fields, so picks and output paths set by one test would otherwise still
        // be there in the next.
        MyConstants.PATH_PDF_LIST.clear();
        MyConstants.COMPRESSED_PATH = null;
        MyConstants.SPLITED_PATH = null;
        MyConstants.INVERTED_PATH = null;
        MyConstants.lastUpdatedFile = null;
        MyConstants.FILE_URI = null;
    }

    @Test
    public void mergeJoinsPickedPdfsInOrderAndOpensResult() throws Exception {
        // Each page is 200 high, and its width marks the file it came from (a=100, b=200, c=300),
        // so the output's widths show source and order; d is never picked, so 400 must not appear.
        pdf(new File(docs, "a.pdf"), 1, 100);
        pdf(new File(docs, "b.pdf"), 2, 200);
        pdf(new File(docs, "c.pdf"), 3, 300);
        pdf(new File(docs, "d.pdf"), 1, 400);
        MergePdfActivity merge = start(MergePdfActivity.class, null);

        // Ticked in the order b, c, a; the expected widths below follow that order: two b pages at
        // 200, three c pages at 300, then one a page at 100.
        Dialog picker = pick(merge, R.id.btnSelectMergePdf, "b", "c", "a");
        AppHost.assertRecycledRowsShowChecked(picker.findViewById(R.id.recycler), "a", "b", "c");
        picker.findViewById(R.id.btnOk).performClick();
        merge.findViewById(R.id.btnMergePdf).performClick();
        // The prompt takes a bare name, and the output is named joined.pdf, so the tool adds the
        // extension.
        enterName("joined");
        // Lets the merge work finish before its file is read.
        AppHost.settle();

        File joined = new File(storage, "joined.pdf");
        try (PDDocument doc = PDDocument.load(joined)) {
            List<Float> widths = new ArrayList<>();
            for (PDPage page : doc.getPages()) {
                widths.add(page.getMediaBox().getWidth());
            }
            assertEquals(Arrays.asList(200f, 200f, 300f, 300f, 300f, 100f), widths);
        }
        // The result is shown only when the timed progress ends, so the test polls for the panel.
        awaitCongrats(merge);
        merge.findViewById(R.id.btnOpenPdf).performClick();
        Intent open = shadowOf(merge).getNextStartedActivity();
        assertEquals(ConvertedFileViewer.class.getName(), open.getComponent().getClassName());
        // Open stores the output path in lastUpdatedFile and starts ConvertedFileViewer, which
        // loads that file.
        assertEquals(joined.getPath(), MyConstants.lastUpdatedFile);
        ConvertedFileViewer viewer = Robolectric.buildActivity(ConvertedFileViewer.class, open).setup().get();
        // 2 + 3 + 1 = 6 pages, the same count PDFBox read above.
        assertEquals(6, ((PDFView) viewer.findViewById(R.id.pdfView)).getPageCount());
        viewer.findViewById(R.id.ivShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT is the send intent; the stream must be a
        // content URI from the app's file provider that ends in the file's name.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("com.prilaria.manager.filereader.fileconverter.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/joined.pdf"));
    }

    @Test
    public void mergeRefusesOneFileBlankNameAndAsksToOverwrite() throws Exception {
        TestFiles.pdf(new File(docs, "a.pdf"), 1);
        TestFiles.pdf(new File(docs, "b.pdf"), 1);
        // An output named joined.pdf already exists, so the third attempt below meets a name
        // clash.
        TestFiles.pdf(new File(storage, "joined.pdf"), 1);
        MergePdfActivity merge = start(MergePdfActivity.class, null);

        // With one file ticked, OK is refused with a toast and the picker stays open for more
        // picks.
        Dialog picker = pick(merge, R.id.btnSelectMergePdf, "a");
        picker.findViewById(R.id.btnOk).performClick();
        assertEquals("Please Select More than 1 File", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());

        // Ticking b as well makes two files, which OK accepts.
        tick(picker.findViewById(R.id.recycler), "b");
        picker.findViewById(R.id.btnOk).performClick();
        merge.findViewById(R.id.btnMergePdf).performClick();
        // A name of only spaces counts as blank and is refused with a snackbar.
        enterName("  ");
        assertEquals(merge.getString(R.string.snackbar_name_not_blank), snackbar(merge));

        // A new name prompt is opened for the next try.
        merge.findViewById(R.id.btnMergePdf).performClick();
        enterName("joined");
        // Because joined.pdf exists, the next dialog asks whether to overwrite; the test stops at
        // the question, so nothing is merged.
        MaterialDialog overwrite = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(overwrite.isShowing());
        assertEquals(merge.getString(R.string.overwrite_title), overwrite.getTitleView().getText().toString());
    }

    @Test
    public void splitWritesOneFilePerRange() throws Exception {
        TestFiles.pdf(new File(docs, "three.pdf"), 3);
        TestFiles.pdf(new File(docs, "a.pdf"), 1);
        TestFiles.pdf(new File(docs, "b.pdf"), 1);
        SplitPdfActivity split = start(SplitPdfActivity.class, null);

        // Boxes ticked after the first are unticked again and leave the pick as it is.
        Dialog picker = pick(split, R.id.btnSelectSplitPdf, "three", "a", "b");
        AppHost.assertRecycledRowsShowChecked(picker.findViewById(R.id.recycler), "three");
        picker.findViewById(R.id.btnOk).performClick();
        // The last range lies outside the document, so it gives no file.
        ((EditText) split.findViewById(R.id.et_split_pages)).setText("1,2-3,4-5");
        split.findViewById(R.id.btnSplitPdf).performClick();

        // Each output is the source title plus the range as it was typed: "1" gives three_1.pdf
        // with 1 page, "2-3" gives three_2-3.pdf with 2 pages.
        assertEquals(1, pageCount(new File(storage, "three_1.pdf")));
        assertEquals(2, pageCount(new File(storage, "three_2-3.pdf")));
        // Storage starts empty, so two entries means these are the only outputs.
        assertEquals(2, storage.list().length);
        awaitCongrats(split);
    }

    @Test
    public void splitWithEmptyEntryAsksForRange() throws Exception {
        TestFiles.pdf(new File(docs, "three.pdf"), 3);
        SplitPdfActivity split = start(SplitPdfActivity.class, null);

        pick(split, R.id.btnSelectSplitPdf, "three").findViewById(R.id.btnOk).performClick();
        // The range field is left empty before pressing split.
        split.findViewById(R.id.btnSplitPdf).performClick();
        assertEquals("Please add split range", ShadowToast.getTextOfLatestToast());
        // The refused split writes nothing.
        assertEquals(0, storage.list().length);
    }

    @Test
    public void compressWritesSmallerCopyAndShowsSizes() throws Exception {
        // The upper-case .PDF extension is still listed by the picker under the title "photo".
        File photo = TestFiles.imagePdf(new File(docs, "photo.PDF"));
        TestFiles.pdf(new File(docs, "a.pdf"), 1);
        TestFiles.pdf(new File(docs, "b.pdf"), 1);
        PdfCompressActivity compress = start(PdfCompressActivity.class, null);

        Dialog picker = pick(compress, R.id.btnSelectPdf, "photo", "a", "b");
        AppHost.assertRecycledRowsShowChecked(picker.findViewById(R.id.recycler), "photo");
        picker.findViewById(R.id.btnOk).performClick();
        ((EditText) compress.findViewById(R.id.pages)).setText("50");
        compress.findViewById(R.id.btnCompressPdf).performClick();
        AppHost.settle();

        File out = new File(storage, "photo_compressed50.pdf");
        // The copy must be non-empty and smaller than the source, with its single page kept.
        assertTrue(out.length() > 0 && out.length() < photo.length());
        assertEquals(1, pageCount(out));
        // The toast shows both sizes formatted by MyConstants.getSize, the source first and the
        // copy second.
        assertEquals(compress.getString(R.string.compress_info, MyConstants.getSize(photo.length()),
                MyConstants.getSize(out.length())), ShadowToast.getTextOfLatestToast());
        awaitCongrats(compress);
        compress.findViewById(R.id.btnOpenPdf).performClick();
        assertEquals(out.getPath(), MyConstants.lastUpdatedFile);
    }

    @Test
    public void compressRefusesEntriesOutsideOneToHundredAndUnreadableFiles() throws Exception {
        // A text file with a .pdf name, so the picker lists it but PDFBox cannot read it.
        TestFiles.text(new File(docs, "doc.pdf"), "not a PDF");
        PdfCompressActivity compress = start(PdfCompressActivity.class, null);
        pick(compress, R.id.btnSelectPdf, "doc").findViewById(R.id.btnOk).performClick();

        // 0 and 101 fall outside 1 to 100 and "x" is not a number, so each gets invalid_entry; 50
        // passes the check and reaches the file, whose failure is shown with the encrypted_pdf
        // text.
        for (String entry : new String[]{"0", "101", "x", "50"}) {
            ((EditText) compress.findViewById(R.id.pages)).setText(entry);
            compress.findViewById(R.id.btnCompressPdf).performClick();
            AppHost.settle();
            // The entry is the assertion message, so a failure names the value that broke.
            assertEquals(entry, compress.getString(entry.equals("50") ? R.string.encrypted_pdf : R.string.invalid_entry),
                    snackbar(compress));
        }
        // The failed compression keeps the form and shows no progress.
        assertEquals(View.VISIBLE, compress.findViewById(R.id.ll_pdf_to_image).getVisibility());
        assertEquals(View.GONE, compress.findViewById(R.id.ll_animation).getVisibility());
        assertEquals(0, storage.list().length);
    }

    @Test
    public void invertWritesDarkCopy() throws Exception {
        TestFiles.pdf(new File(docs, "white.pdf"), 2);
        TestFiles.pdf(new File(docs, "a.pdf"), 1);
        TestFiles.pdf(new File(docs, "b.pdf"), 1);
        // With FROM_INVERT the screen lists the PDFs with checkboxes itself instead of using a
        // picker dialog.
        InvertPdfActivity invert = start(InvertPdfActivity.class, MyConstants.FROM_INVERT);

        // All three rows are ticked, yet only the first pick stays checked.
        for (String title : new String[]{"white", "a", "b"}) {
            tick(invert.findViewById(R.id.rv_filesList), title);
        }
        AppHost.assertRecycledRowsShowChecked(invert.findViewById(R.id.rv_filesList), "white");
        invert.findViewById(R.id.btnInvertPdf).performClick();
        AppHost.settle();

        // The output is named after the title plus _inverted and keeps both pages.
        File out = new File(storage, "white_inverted.pdf");
        try (PDDocument doc = PDDocument.load(out)) {
            assertEquals(2, doc.getNumberOfPages());
            PDResources resources = doc.getPage(0).getResources();
            // The first XObject named in page 0's resources is read as an image and its raw sample
            // bytes are checked.
            COSName name = resources.getXObjectNames().iterator().next();
            byte[] samples = ((PDImageXObject) resources.getXObject(name)).getStream().toByteArray();
            assertTrue(samples.length > 0);
            for (byte sample : samples) {
                // The mask turns the signed byte into 0 to 255; every sample under 64 means the
                // blank white page came out dark.
                assertTrue("light sample " + (sample & 0xff), (sample & 0xff) < 64);
            }
        }
        // Here the panel is checked right after settle, without polling.
        assertEquals(View.VISIBLE, invert.findViewById(R.id.ll_congrats).getVisibility());
        invert.findViewById(R.id.btnOpenPdf).performClick();
        assertEquals(out.getPath(), MyConstants.lastUpdatedFile);
        assertEquals(ConvertedFileViewer.class.getName(),
                shadowOf(invert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invertWithNothingPickedAsksForPdf() throws Exception {
        TestFiles.pdf(new File(docs, "white.pdf"), 1);
        InvertPdfActivity invert = start(InvertPdfActivity.class, MyConstants.FROM_INVERT);

        // The button is pressed with no row ticked.
        invert.findViewById(R.id.btnInvertPdf).performClick();
        AppHost.settle();
        assertEquals("Please select PDF file to Invert", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storage.list().length);
    }

    @Test
    public void filesIconListsEachToolsOutputs() throws Exception {
        // One file per output kind: the merged name, a compressed copy, an inverted copy and two
        // split ranges.
        String[] names = {"joined.pdf", "r_compressed50.pdf", "r_inverted.pdf", "r_1.pdf", "r_2-3.pdf"};
        for (String name : names) {
            TestFiles.pdf(new File(storage, name), 1);
        }
        // Each row: the tool screen, its files icon, the FILE_TYPE the list must be started with,
        // and the names the list must show; the merge list expects all five files.
        Object[][] tools = {
                {MergePdfActivity.class, R.id.iv_showMergePdf, MyConstants.FROM_MERGE, names},
                {PdfCompressActivity.class, R.id.iv_compress_files, MyConstants.FROM_COMPRESS,
                        new String[]{"r_compressed50.pdf"}},
                {InvertPdfActivity.class, R.id.iv_inverted_file, MyConstants.FROM_INVERT,
                        new String[]{"r_inverted.pdf"}},
                {SplitPdfActivity.class, R.id.iv_split_files, MyConstants.FROM_SPLIT,
                        new String[]{"r_1.pdf", "r_2-3.pdf"}},
        };
        for (Object[] tool : tools) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) tool[0];
            // InvertPdfActivity needs FROM_INVERT to show its own invert screen; the others start
            // without the extra.
            Activity activity = start(type, type == InvertPdfActivity.class ? MyConstants.FROM_INVERT : null);
            activity.findViewById((Integer) tool[1]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShowConvertedFilesActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tool[2], intent.getStringExtra("FILE_TYPE"));

            // The captured intent is started as it is, so the list gets exactly the extras the
            // tool sent.
            ShowConvertedFilesActivity list = start(intent);
            RecyclerView rows = list.findViewById(R.id.rv_converted_files);
            List<String> shown = new ArrayList<>();
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each row bound through the adapter: the list is taller than the screen shows.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                shown.add(((TextView) holder.itemView.findViewById(R.id.tv_converted_name)).getText().toString());
            }
            List<String> expected = new ArrayList<>(Arrays.asList((String[]) tool[3]));
            // Both lists are sorted, so only which names appear is checked, not their row order.
            Collections.sort(shown);
            Collections.sort(expected);
            // The FILE_TYPE is the failure message, naming the tool whose list was wrong.
            assertEquals(tool[2].toString(), expected, shown);

            // Tapping the first laid-out row opens the file in MyFileViewerActivity marked as a
            // PDF.
            rows.getChildAt(0).findViewById(R.id.ll_converted_row).performClick();
            Intent view = shadowOf(list).getNextStartedActivity();
            assertEquals(MyFileViewerActivity.class.getName(), view.getComponent().getClassName());
            assertEquals(MyConstants.pdf, view.getStringExtra("MIMI_TYPE"));
        }
    }

    @Test
    public void moreToolsTilesOpenEachTool() {
        MoreToolsActivity more = start(MoreToolsActivity.class, null);
        // Each row: the tile, the screen it must start and the FILE_TYPE extra it must carry, with
        // null meaning the extra is absent.
        Object[][] tiles = {
                {R.id.rl_invertPdf, InvertPdfActivity.class, MyConstants.FROM_INVERT},
                {R.id.rl_imagetopdf, ImagePdfActivity.class, "from_tools"},
                {R.id.rl_compressPdf, PdfCompressActivity.class, null},
                {R.id.rl_split, SplitPdfActivity.class, null},
                {R.id.rl_watermark, WatermarkPdfActivity.class, null},
                {R.id.rl_PdftoImage, PdfToImageActivity.class, null},
                {R.id.rl_merge, MergePdfActivity.class, null},
        };
        for (Object[] tile : tiles) {
            more.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity takes each intent off the queue, so every tile is checked
            // against its own start.
            Intent intent = shadowOf(more).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            assertEquals(tile[2], intent.getStringExtra("FILE_TYPE"));
        }
        // The Excel tile only shows a toast; the null below confirms no start followed the earlier
        // tiles' ones.
        more.findViewById(R.id.rl_excel_topdf).performClick();
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void invertScreenPicksPdfForOtherTools() throws Exception {
        File doc = TestFiles.pdf(new File(docs, "doc.pdf"), 1);
        // Each FILE_TYPE turns the invert screen into a PDF picker for another tool, which must
        // then be started with the picked file's path.
        Object[][] uses = {
                {MyConstants.FROM_COMPRESS, PdfCompressActivity.class},
                {MyConstants.FROM_SPLIT, SplitPdfActivity.class},
                {MyConstants.FROM_WATERMARK, WatermarkPdfActivity.class},
                {MyConstants.FROM_MERGE, MergePdfActivity.class},
        };
        for (Object[] use : uses) {
            InvertPdfActivity picker = start(InvertPdfActivity.class, (String) use[0]);
            // In picker mode the select button is shown and the invert button hidden.
            assertEquals(View.VISIBLE, picker.findViewById(R.id.btnSelectPdfFile).getVisibility());
            assertEquals(View.GONE, picker.findViewById(R.id.btnInvertPdf).getVisibility());

            tick(picker.findViewById(R.id.rv_filesList), "doc");
            picker.findViewById(R.id.btnSelectPdfFile).performClick();
            Intent intent = shadowOf(picker).getNextStartedActivity();
            assertEquals(((Class<?>) use[1]).getName(), intent.getComponent().getClassName());
            assertEquals(doc.getPath(), intent.getStringExtra("path"));
        }
    }

    /** Starts the screen with the FILE_TYPE extra (when given) and lets its loading finish. */
    private static <T extends Activity> T start(Class<T> type, String fileType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Without a type no extra is put, so getStringExtra on the started screen returns null.
        if (fileType != null) {
            intent.putExtra("FILE_TYPE", fileType);
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, so intents caught from
            // getNextStartedActivity can be started directly.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            AppHost.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // The checked exception becomes a test failure, so callers need not declare it.
            throw new AssertionError(e);
        }
    }

    /** Opens the tool's picker with its select button and ticks the rows of these titles. */
    private static Dialog pick(Activity activity, int selectButton, String... titles) {
        activity.findViewById(selectButton).performClick();
        // The dialog is shown by work the click posts to the main looper, so the looper is run
        // before looking for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (String title : titles) {
            tick(dialog.findViewById(R.id.recycler), title);
        }
        return dialog;
    }

    /** Ticks the checkbox of the row with this title. */
    private static void tick(RecyclerView rows, String title) {
        // AppHost.row finds the row by its title and the click goes to that row's checkbox.
        AppHost.row(rows, title).findViewById(R.id.cb_selectFile).performClick();
    }

    /** Types the name into the name prompt (a MaterialDialog) and presses its positive button. */
    private static void enterName(String name) {
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getInputEditText().setText(name);
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs what the button posted, such as the next dialog or the snackbar, before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the timed progress to end in the congrats panel. */
    private static void awaitCongrats(Activity activity) throws InterruptedException {
        View panel = activity.findViewById(R.id.ll_congrats);
        // Polls up to 200 times, sleeping 100 ms and then running the main looper's queued work,
        // so the test fails after about 20 seconds if the panel never appears.
        for (int i = 0; i < 200 && panel.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    /** The text of the snackbar shown now; it is then left to time out, so the next one is new. */
    private static String snackbar(Activity activity) {
        // Half a second of looper time lets the snackbar be added to the window before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = activity.getWindow().getDecorView();
        TextView text = decor.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull("no snackbar", text);
        String shown = text.getText().toString();
        // Ten seconds of looper time lets it time out, and the null check below proves it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(decor.findViewById(com.google.android.material.R.id.snackbar_text));
        return shown;
    }

    private static File pdf(File file, int pages, float width) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // Every page is 200 high with the given width, so a test can tell pages apart by
                // their width.
                doc.addPage(new PDPage(new PDRectangle(width, 200)));
            }
            doc.save(file);
        }
        return file;
    }

    private static int pageCount(File file) throws IOException {
        try (PDDocument doc = PDDocument.load(file)) {
            return doc.getNumberOfPages();
        }
    }
}
