/*
 * Recompresses a PDF's page images on a background AsyncTask and writes the result to a new file.
 * compressPDF only starts CompressPdfAsync, which loads the input, replaces each page-level image
 * with a JPEG at the chosen quality, saves to the output path and reports back through the
 * listener.
 */
package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prilaria.manager.filereader.fileconverter.doc_interface.OnPDFCompressedInterface;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.util.ArrayList;

/**
 * PDF work for the compress screen.
 */
public class PDFUtils {

    // The screen is taken for the caller's signature; the work needs no Context.
    public PDFUtils(Activity context) {
    }

    /**
     * Re-encodes every image of every page as JPEG at quality (0-100) and saves the result to
     * outputPath, in the background. The listener hears pdfCompressionStarted first, then
     * pdfCompressionEnded(outputPath, success) on the main thread.
     */
    public void compressPDF(String inputPath, String outputPath, int quality,
                            OnPDFCompressedInterface onPDFCompressedInterface) {
        // Returns at once; the outcome arrives only through the listener.
        new CompressPdfAsync(inputPath, outputPath, quality, onPDFCompressedInterface).execute();
    }

    /**
     * Being static, the task keeps no reference to a PDFUtils instance; everything it needs is
     * copied into its final fields.
     */
    private static class CompressPdfAsync extends AsyncTask<Void, Void, Boolean> {

        private final String mInputPath;
        private final String mOutputPath;
        private final int mQuality;
        private final OnPDFCompressedInterface mListener;

        CompressPdfAsync(String inputPath, String outputPath, int quality,
                         OnPDFCompressedInterface listener) {
            mInputPath = inputPath;
            mOutputPath = outputPath;
            mQuality = quality;
            mListener = listener;
        }

        /**
         * Runs on the main thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mListener.pdfCompressionStarted();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // try-with-resources closes the loaded document both after save and when an exception
            // is thrown.
            try (PDDocument document = PDDocument.load(new File(mInputPath))) {
                for (PDPage page : document.getPages()) {
                    PDResources resources = page.getResources();
                    // The names are copied first, since put replaces entries of the same map.
                    ArrayList<COSName> names = new ArrayList<>();
                    for (COSName name : resources.getXObjectNames()) {
                        names.add(name);
                    }
                    // Only images named directly in the page's resources are replaced; an XObject
                    // that is not a PDImageXObject, such as a form, is left unchanged.
                    for (COSName name : names) {
                        PDXObject xObject = resources.getXObject(name);
                        if (xObject instanceof PDImageXObject) {
                            Bitmap bitmap = ((PDImageXObject) xObject).getImage();
                            // Quality is scaled to the 0-1 range, e.g. 75 gives 0.75. The new
                            // image is stored under the old name, so the page content still draws
                            // it.
                            resources.put(name, JPEGFactory.createFromImage(document, bitmap, mQuality / 100f));
                        }
                    }
                }
                document.save(mOutputPath);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            mListener.pdfCompressionEnded(mOutputPath, success);
        }
    }
}
