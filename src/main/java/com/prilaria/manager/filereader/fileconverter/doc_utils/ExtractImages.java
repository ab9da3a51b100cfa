/*
 * Pulls the embedded images out of a PDF in the background and reports the files written.
 * onPreExecute tells the listener that extraction started. doInBackground walks each page's image
 * XObjects and writes each one as a PNG, and onPostExecute passes the count and paths to
 * updateView on the main thread. Any exception stops the walk, and the listener still gets the
 * files written before it, possibly none.
 */
package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.prilaria.manager.filereader.fileconverter.doc_listener.ExtractImagesListener;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Writes the images embedded in a PDF (the image XObjects of each page's resources) as PNG files,
 * <name>_image_<n>.png, into the DocReader folder of external storage.
 */
public class ExtractImages extends AsyncTask<Void, Void, Void> {

    private final String mPath;
    private final ExtractImagesListener mListener;
    /**
     * Written on the worker thread and then read in onPostExecute; its size also numbers the next
     * file.
     */
    private final ArrayList<String> mOutputFilePaths = new ArrayList<>();

    public ExtractImages(String path, ExtractImagesListener listener) {
        this.mPath = path;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mListener.extractionStarted();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try (PDDocument document = PDDocument.load(new File(mPath))) {
            String name = new File(mPath).getName();
            if (name.toLowerCase().endsWith(".pdf")) {
                name = name.substring(0, name.length() - 4);
            }
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "DocReader");
            // The result is ignored. An existing folder is fine, and a folder that can't be made
            // shows up as a write exception below.
            folder.mkdirs();
            for (PDPage page : document.getPages()) {
                PDResources resources = page.getResources();
                // Names are read per page, so an image that several pages share is written once
                // for each page that lists it.
                for (COSName xObjectName : resources.getXObjectNames()) {
                    PDXObject xObject = resources.getXObject(xObjectName);
                    if (xObject instanceof PDImageXObject) {
                        Bitmap bitmap = ((PDImageXObject) xObject).getImage();
                        // Numbering runs across pages from 1: the third image found in report.pdf
                        // becomes report_image_3.png. An existing file of that name is
                        // overwritten.
                        File file = new File(folder, name + "_image_" + (mOutputFilePaths.size() + 1) + ".png");
                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            // PNG is lossless, so the quality value of 100 is ignored.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        }
                        mOutputFilePaths.add(file.getPath());
                    }
                }
            }
        } catch (Exception e) {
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
