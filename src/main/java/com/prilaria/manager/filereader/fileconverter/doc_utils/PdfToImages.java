/*
 * Renders every page of a PDF to a PNG file on a background AsyncTask. The listener hears
 * extractionStarted on the main thread first. doInBackground then loads the document from the URI
 * or the path, renders it page by page and records each written file. Finally onPostExecute hands
 * the count and the list of paths to updateView.
 */
package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.prilaria.manager.filereader.fileconverter.doc_listener.ExtractImagesListener;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Writes each page of a PDF as a PNG, <name>_<page>.png, into the DocReader folder of external
 * storage, the folder that ShowImagesActivity shows. The PDF is read from uri when one is given,
 * else from path; password holds the document's password in its first entry, or is null.
 */
public class PdfToImages extends AsyncTask<Void, Void, Void> {

    /**
     * At 150 DPI, a page of 8.5 x 11 inches becomes about 1275 x 1650 pixels.
     */
    private static final float DPI = 150;

    private final Context mContext;
    private final String[] mPassword;
    private final String mPath;
    private final Uri mUri;
    private final ExtractImagesListener mListener;
    /**
     * Filled on the background thread and read only in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private final ArrayList<String> mOutputFilePaths = new ArrayList<>();

    public PdfToImages(Context context, String[] password, String path, Uri uri,
                       ExtractImagesListener listener) {
        this.mContext = context;
        this.mPassword = password;
        this.mPath = path;
        this.mUri = uri;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mListener.extractionStarted();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Without a password array the document is loaded with an empty password; otherwise only
        // the first entry is used.
        String password = mPassword == null ? "" : mPassword[0];
        try (PDDocument document = mUri != null
                ? PDDocument.load(mContext.getContentResolver().openInputStream(mUri), password)
                : PDDocument.load(new File(mPath), password)) {
            String name = mUri != null ? String.valueOf(mUri.getLastPathSegment()) : new File(mPath).getName();
            // The extension is stripped case-insensitively, e.g. "Report.PDF" gives "Report", so
            // page 2 is written as "Report_2.png".
            if (name.toLowerCase().endsWith(".pdf")) {
                name = name.substring(0, name.length() - 4);
            }
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "DocReader");
            folder.mkdirs();
            PDFRenderer renderer = new PDFRenderer(document);
            // The renderer counts pages from 0, but the file names count from 1.
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                Bitmap bitmap = renderer.renderImageWithDPI(i, DPI);
                File file = new File(folder, name + "_" + (i + 1) + ".png");
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
                mOutputFilePaths.add(file.getPath());
            }
        } catch (Exception e) {
            // An exception ends the loop. Pages written before it stay in the list, so updateView
            // may get fewer paths than the document has pages.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.updateView(mOutputFilePaths.size(), mOutputFilePaths);
    }
}
