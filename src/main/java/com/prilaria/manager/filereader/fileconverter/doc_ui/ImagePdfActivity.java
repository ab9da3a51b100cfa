/*
 * Finds JPEG and PNG images through MediaStore and shows them in a three-column grid whose tile
 * clicks toggle selection in VideoAdapter. Convert collects the selected paths in position order
 * and passes them to CreatePdfTask. That task shows a progress bar, builds the PDF off the main
 * thread with createPdf, and then either shows a failure toast or records the output and opens
 * ConvertedFileViewer. imageArrayList is filled in onCreate before the adapter is made, and
 * videoAdapter stays null when no image is found.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.VideoAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image to PDF: lists the JPEG and PNG images on the device in a grid, lets the user pick several,
 * and makes one PDF with one page per picked image, in grid order, in the storage folder.
 * FILE_TYPE (from_main or from_tools) names the caller.
 */
public class ImagePdfActivity extends AppCompatActivity {

    /**
     * Output names are FILE_PREFIX + time + ".pdf"; the converted-files list tells them by it.
     */
    public static final String FILE_PREFIX = "Image_to_PDF_";

    /**
     * MediaStore's Files table covers every media type; the mime_type selection in getImageFiles
     * narrows it to the two image types.
     */
    private final Uri uri = MediaStore.Files.getContentUri("external");
    private ImageView ivBackPressed, ivConvertedFiles;
    private TextView tvNoImages;
    private RecyclerView rvImages;
    private Button btnConvert;
    private LinearLayout ll_PdfProgress;
    private Context mContext;
    private String fromWhichActivity;
    private ArrayList<String> imageArrayList;
    private VideoAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pdf);
        mContext = this;
        // Null when the activity starts without the extra. The converted-files button then falls
        // back to MyConstants.FROM_MAIN.
        fromWhichActivity = getIntent().getStringExtra("FILE_TYPE");

        initIds();
        initView();
        getImageFiles();
        setImageAdapter();
    }

    private void initIds() {
        ivBackPressed = findViewById(R.id.iv_back);
        ivConvertedFiles = findViewById(R.id.iv_image_pdf_files);
        tvNoImages = findViewById(R.id.tv_no_images);
        rvImages = findViewById(R.id.rv_images);
        btnConvert = findViewById(R.id.btn_image_to_pdf);
        ll_PdfProgress = findViewById(R.id.ll_PdfProgress);
    }

    private void initView() {
        ivBackPressed.setOnClickListener(view -> onBackPressed());
        ivConvertedFiles.setOnClickListener(view -> MyConstants.openActivity(mContext, ShowConvertedFilesActivity.class,
                fromWhichActivity != null ? fromWhichActivity : MyConstants.FROM_MAIN));

        btnConvert.setOnClickListener(view -> {
            // With no images the adapter is never created, so an empty list is used and the same
            // toast appears.
            List<Integer> selectedItems = videoAdapter == null ? new ArrayList<>() : videoAdapter.getSelectedItems();
            if (selectedItems.isEmpty()) {
                MyConstants.showToast(mContext, getString(R.string.ui_select_images));
                return;
            }
            // getSelectedItems gives the positions in ascending order, so pages follow the grid.
            ArrayList<String> paths = new ArrayList<>();
            for (int position : selectedItems) {
                paths.add(videoAdapter.getItem(position));
            }
            // The array becomes the varargs of doInBackground and then the paths argument of
            // createPdf.
            new CreatePdfTask().execute(paths.toArray(new String[0]));
        });
    }

    /**
     * Reads the _data path of every JPEG and PNG image that MediaStore knows.
     */
    private void getImageFiles() {
        imageArrayList = new ArrayList<>();
        String[] selectionArgs = {"image/jpeg", "image/png"};
        // A null projection returns all columns. The two placeholders are bound in order to
        // image/jpeg and image/png.
        Cursor cursor = getContentResolver().query(uri, null, "mime_type=? OR mime_type=?", selectionArgs, null);
        if (cursor != null) {
            int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows with no path, or whose file no longer exists on disk, are skipped, so the
                // grid only shows files that createPdf can open.
                if (path != null && new File(path).exists()) {
                    imageArrayList.add(path);
                }
            }
            cursor.close();
        }
    }

    private void setImageAdapter() {
        if (imageArrayList.isEmpty()) {
            tvNoImages.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.GONE);
        } else {
            tvNoImages.setVisibility(View.GONE);
            rvImages.setVisibility(View.VISIBLE);
            rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
            // A click toggles that position in the adapter's selection, which the convert button
            // reads back through getSelectedItems.
            videoAdapter = new VideoAdapter(imageArrayList, mContext, (view, video, position) -> videoAdapter.toggleSelection(position));
            rvImages.setAdapter(videoAdapter);
        }
    }

    /**
     * Writes the PDF: each page is the size of its image, in points, with the image drawn over
     * it. JPEG files are embedded as they are; other images are decoded and stored lossless.
     * Returns the output path, or null on failure.
     */
    static String createPdf(String[] paths, String folder) {
        // The name carries the current time in milliseconds, so repeated runs do not overwrite
        // each other. For example, a time of 12345 gives Image_to_PDF_12345.pdf.
        File outputFile = new File(folder, FILE_PREFIX + System.currentTimeMillis() + ".pdf");
        // try-with-resources closes the document after saving, and also when an image fails
        // partway through.
        try (PDDocument document = new PDDocument()) {
            for (String path : paths) {
                PDImageXObject image;
                String name = path.toLowerCase();
                // The name is lower-cased first, so photo.JPG also takes the JPEG path; every
                // other extension, such as .png, is decoded into a bitmap.
                if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    try (InputStream inputStream = new FileInputStream(path)) {
                        // JPEGFactory embeds the JPEG data as it is, without decoding and
                        // re-encoding the pixels.
                        image = JPEGFactory.createFromStream(document, inputStream);
                    }
                } else {
                    image = LosslessFactory.createFromImage(document, BitmapFactory.decodeFile(path));
                }
                // Pixel sizes are used as points (1/72 inch). For example, a 1080×1920 image gives
                // a 1080×1920 pt page, which is 15 × about 26.7 inches.
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                document.addPage(page);
                // Each page's content stream is closed before the next page is added and before
                // save.
                try (PDPageContentStream contentStream = new PDPageContentStream(document, page)) {
                    // Drawn at the origin at the full page size, so the image fills its page
                    // exactly, with no scaling or margin.
                    contentStream.drawImage(image, 0, 0, image.getWidth(), image.getHeight());
                }
            }
            document.save(outputFile);
            return outputFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CreatePdfTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_PdfProgress.setVisibility(View.VISIBLE);
            // Disabled so that a second tap cannot start another conversion while this one runs.
            btnConvert.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... paths) {
            // Runs off the main thread, because decoding and writing many images can take long.
            return createPdf(paths, StringUtils.getInstance().getDefaultStorageLocation());
        }

        @Override
        protected void onPostExecute(String outputPath) {
            super.onPostExecute(outputPath);
            ll_PdfProgress.setVisibility(View.GONE);
            btnConvert.setEnabled(true);
            // On failure the selection is kept, so the user can retry without picking the images
            // again.
            if (outputPath == null) {
                MyConstants.showToast(mContext, getString(R.string.ui_image_pdf_failed));
                return;
            }
            videoAdapter.clearSelections();
            // The output path is not passed to startMyActivity; it is stored in
            // MyConstants.lastUpdatedFile before the viewer starts.
            MyConstants.scanMedia(mContext, outputPath);
            MyConstants.lastUpdatedFile = outputPath;
            MyConstants.startMyActivity(mContext, ConvertedFileViewer.class);
        }
    }
}
