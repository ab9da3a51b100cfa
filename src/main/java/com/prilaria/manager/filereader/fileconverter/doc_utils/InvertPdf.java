package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prilaria.manager.filereader.fileconverter.doc_interface.OnPDFCreatedInterface;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;

/**
 * Writes a copy of a PDF with the colours of every page inverted, as
 * <MyConstants.INVERTED_CREATED_PATH>/<name>_inverted.pdf. Each page is rendered, its pixels are
 * inverted, and the picture becomes a page of the same size in the new document.
 */
public class InvertPdf extends AsyncTask<Void, Void, Boolean> {

    private static final float DPI = 150;

    private final String mPath;
    private final OnPDFCreatedInterface mListener;
    private String mOutputPath;

    public InvertPdf(String path, OnPDFCreatedInterface listener) {
        this.mPath = path;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mListener.onPDFCreationStarted();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String name = new File(mPath).getName();
        if (name.toLowerCase().endsWith(".pdf")) {
            name = name.substring(0, name.length() - 4);
        }
        mOutputPath = new File(MyConstants.INVERTED_CREATED_PATH, name + "_inverted.pdf").getPath();

        try (PDDocument document = PDDocument.load(new File(mPath));
             PDDocument outDocument = new PDDocument()) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                Bitmap inverted = invert(renderer.renderImageWithDPI(i, DPI));
                // The page keeps its size in points: pixels at DPI back to 72 per inch.
                float width = inverted.getWidth() * 72 / DPI;
                float height = inverted.getHeight() * 72 / DPI;
                PDPage page = new PDPage(new PDRectangle(width, height));
                outDocument.addPage(page);
                PDImageXObject image = LosslessFactory.createFromImage(outDocument, inverted);
                try (PDPageContentStream contentStream = new PDPageContentStream(outDocument, page)) {
                    contentStream.drawImage(image, 0, 0, width, height);
                }
            }
            outDocument.save(mOutputPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        mListener.onPDFCreated(success, mOutputPath);
    }

    /**
     * Returns an opaque copy with each channel c turned into 255 - c. A pixel is first laid over
     * white, so a transparent pixel counts as white and comes out black.
     */
    private Bitmap invert(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = pixels[i] >>> 24;
            int white = 255 - alpha;
            int red = ((pixels[i] >> 16) & 0xff) * alpha / 255 + white;
            int green = ((pixels[i] >> 8) & 0xff) * alpha / 255 + white;
            int blue = (pixels[i] & 0xff) * alpha / 255 + white;
            pixels[i] = 0xff000000 | (255 - red) << 16 | (255 - green) << 8 | (255 - blue);
        }
        Bitmap inverted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        inverted.setPixels(pixels, 0, width, 0, 0, width, height);
        return inverted;
    }
}
