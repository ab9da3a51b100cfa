/*
 * Stamps a typed text onto a chosen PDF and saves the result as a new file in the storage folder.
 * The chosen file comes either from the path extra or from a row ticked in the MediaStore PDF
 * list. The two are reconciled through the static fields IS_CB_SELECTED and WATERMARK_PATH, which
 * this screen and PdfMarkedAdapter both write. The button checks the input, then SignTask runs
 * addSignature off the main thread and, on success, has the new file scanned and opened in
 * ConvertedFileViewer. onCreate must run initData before initView, which reads mPath, and
 * getPdfFiles before setFileAdapter.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter.PdfMarkedAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * E-Signature: the user ticks one PDF in the list (PdfMarkedAdapter keeps it in
 * MyConstants.WATERMARK_PATH) or comes with one as the "path" extra, types a text, and gets a copy
 * in the storage folder with that text at the bottom of every page.
 */
public class WatermarkPdfActivity extends AppCompatActivity {

    /**
     * Output names are <name> + FILE_SUFFIX; the converted-files list tells them by it.
     */
    public static final String FILE_SUFFIX = "_signed.pdf";
    /**
     * Text size in PDF points, used both to draw the text and to measure its width.
     */
    private static final float FONT_SIZE = 18;
    /**
     * Gap in points between the text and the page's right and bottom edges.
     */
    private static final float MARGIN = 24;

    /**
     * MediaStore's external files table; getPdfFiles appends each row's id to it to get that
     * file's content URI.
     */
    private final Uri uri = MediaStore.Files.getContentUri("external");
    private ImageView ivBackPressed, ivSignedFiles;
    private TextView tvSelectedPath, tvNoFiles;
    private RecyclerView recyclerViewFilesList;
    private EditText etSignature;
    private Button btnAddSignature;
    private LinearLayout ll_PdfProgress;
    private Context mContext;
    /**
     * The path extra, or null when the screen was opened without one.
     */
    private String mPath;
    private ArrayList<FileModel> fileModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_pdf);
        mContext = this;

        initData();
        initIds();
        initView();
        getPdfFiles();
        setFileAdapter();
    }

    private void initData() {
        mPath = getIntent().getStringExtra("path");
        // No row is ticked yet: the slot is free and only the path extra, if any, is picked.
        MyConstants.IS_CB_SELECTED = true;
        MyConstants.WATERMARK_PATH = mPath;
    }

    private void initIds() {
        ivBackPressed = findViewById(R.id.iv_back);
        ivSignedFiles = findViewById(R.id.iv_signed_files);
        tvSelectedPath = findViewById(R.id.tv_selected_pdf);
        tvNoFiles = findViewById(R.id.tv_no_files);
        recyclerViewFilesList = findViewById(R.id.rv_filesList);
        etSignature = findViewById(R.id.et_signature);
        btnAddSignature = findViewById(R.id.btn_add_signature);
        ll_PdfProgress = findViewById(R.id.ll_PdfProgress);
    }

    private void initView() {
        if (mPath != null) {
            tvSelectedPath.setText(getString(R.string.ui_selected_pdf, new File(mPath).getName()));
        }
        ivBackPressed.setOnClickListener(view -> onBackPressed());
        ivSignedFiles.setOnClickListener(view -> MyConstants.openActivity(mContext, ShowConvertedFilesActivity.class, MyConstants.FROM_WATERMARK));

        btnAddSignature.setOnClickListener(view -> {
            String path = getSelectedPath();
            String text = etSignature.getText().toString().trim();
            // The file check comes first, so with neither a file nor a text the user is asked to
            // pick a file. Because of trim(), a text of only spaces counts as empty.
            if (path == null || path.isEmpty()) {
                MyConstants.showToast(mContext, getString(R.string.ui_select_pdf_signature));
            } else if (text.isEmpty()) {
                MyConstants.showToast(mContext, getString(R.string.ui_enter_signature));
            } else {
                StringUtils.getInstance().hideKeyboard(this);
                // The arguments go in the order doInBackground reads them: path, then text.
                new SignTask().execute(path, text);
            }
        });
    }

    /**
     * A ticked row (the adapter then clears IS_CB_SELECTED) wins over the path extra.
     */
    private String getSelectedPath() {
        return MyConstants.IS_CB_SELECTED ? mPath : MyConstants.WATERMARK_PATH;
    }

    @Override
    public void onBackPressed() {
        // Cleared on every exit through back, including the toolbar back icon, whose listener
        // calls this method.
        MyConstants.IS_FROM_WATERMARK = false;
        super.onBackPressed();
    }

    private void getPdfFiles() {
        fileModelArrayList = new ArrayList<>();
        String[] selectionArgs = {MyConstants.pdf};
        // Only rows whose mime_type equals MyConstants.pdf are returned. No sort order is given,
        // so the rows come in the provider's order.
        Cursor allFileCursor = getContentResolver().query(uri, null, "mime_type=?", selectionArgs, null);
        if (allFileCursor != null) {
            int idColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int mimeTypeColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            int dateColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            // The name passed to each FileModel is taken from TITLE.
            int nameColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            int sizeColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            while (allFileCursor.moveToNext()) {
                // Appending the row id to the table URI gives that file's content URI, e.g. the
                // table URI plus /42 for id 42.
                Uri uriFile = Uri.withAppendedPath(uri, allFileCursor.getString(idColumn));
                fileModelArrayList.add(new FileModel(allFileCursor.getString(nameColumn), allFileCursor.getString(mimeTypeColumn),
                        allFileCursor.getString(sizeColumn), allFileCursor.getLong(dateColumn), uriFile, false, null));
            }
            allFileCursor.close();
        }
    }

    private void setFileAdapter() {
        if (fileModelArrayList.isEmpty()) {
            tvNoFiles.setVisibility(View.VISIBLE);
            recyclerViewFilesList.setVisibility(View.GONE);
        } else {
            tvNoFiles.setVisibility(View.GONE);
            recyclerViewFilesList.setVisibility(View.VISIBLE);
            // Reverses the provider's order in place before the adapter takes the list.
            Collections.reverse(fileModelArrayList);
            recyclerViewFilesList.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerViewFilesList.setAdapter(new PdfMarkedAdapter(fileModelArrayList, mContext));
        }
    }

    /**
     * Writes <storage folder>/<name>_signed.pdf: the PDF with the text in Helvetica Bold at the
     * bottom right of every page. Returns its path, or null when the PDF can't be read or the
     * text can't be written in that font.
     */
    static String addSignature(String path, String text, String folder) {
        // Drops a .pdf extension in any letter case: Report.PDF becomes Report, so the output is
        // Report_signed.pdf. A name without that extension is kept whole.
        String name = new File(path).getName();
        if (name.toLowerCase().endsWith(".pdf")) {
            name = name.substring(0, name.length() - 4);
        }
        File outputFile = new File(folder, name + FILE_SUFFIX);
        try (PDDocument document = PDDocument.load(new File(path))) {
            PDFont font = PDType1Font.HELVETICA_BOLD;
            // Type 1 widths are in thousandths of the font size: a text 5000 units wide at size 18
            // measures 5 × 18 = 90 points. This call throws for characters the font can't encode,
            // and the catch turns that into null.
            float textWidth = font.getStringWidth(text) / 1000 * FONT_SIZE;
            for (PDPage page : document.getPages()) {
                PDRectangle box = page.getMediaBox();
                // APPEND keeps the page's own content and draws after it, so the text lies on top.
                // The first true compresses the stream; the second wraps the existing content in a
                // saved graphics state, so its transforms don't shift the text.
                try (PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    contentStream.beginText();
                    contentStream.setFont(font, FONT_SIZE);
                    // RGB components run from 0 to 1: no red or green and half blue give a dark
                    // blue.
                    contentStream.setNonStrokingColor(0f, 0f, 0.5f);
                    // Right-aligned at the bottom. On a 612 by 792 point page, 90 points of text
                    // start at x = 612 − 90 − 24 = 498, with the baseline at y = 0 + 24 = 24.
                    contentStream.newLineAtOffset(box.getUpperRightX() - textWidth - MARGIN, box.getLowerLeftY() + MARGIN);
                    contentStream.showText(text);
                    contentStream.endText();
                }
            }
            // Reached only after every page is stamped, so an exception on any page means save
            // never runs.
            document.save(outputFile);
            return outputFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SignTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_PdfProgress.setVisibility(View.VISIBLE);
            // Disabled while a task runs so that another tap can't start a second signing.
            // onPostExecute enables it again on either outcome.
            btnAddSignature.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... args) {
            return addSignature(args[0], args[1], StringUtils.getInstance().getDefaultStorageLocation());
        }

        @Override
        protected void onPostExecute(String outputPath) {
            super.onPostExecute(outputPath);
            ll_PdfProgress.setVisibility(View.GONE);
            btnAddSignature.setEnabled(true);
            if (outputPath == null) {
                MyConstants.showToast(mContext, getString(R.string.ui_signature_failed));
                return;
            }
            // Scans the new file into MediaStore so that lists querying it can find the file, and
            // stores the path in lastUpdatedFile before ConvertedFileViewer starts.
            MyConstants.scanMedia(mContext, outputPath);
            MyConstants.lastUpdatedFile = outputPath;
            MyConstants.startMyActivity(mContext, ConvertedFileViewer.class);
        }
    }
}
