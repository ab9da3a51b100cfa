/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer): its served build
 * renders through Android's native pdfium, which cannot load here. This view renders nothing: it
 * opens the document through pdfbox-android to learn its page count, keeps the current page, and
 * reports a document that cannot be read to the onError listener.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.InputStream;

public class PDFView extends View {
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** The page count of the last document loaded, 0 before a load or after a failed one. */
    public int getPageCount() {
        return pageCount;
    }

    /** The current page, counted from 0. */
    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        currentPage = page;
    }

    /**
     * The options of one load. Only defaultPage and onError change anything here: the others
     * are about drawing, which this view does not do.
     */
    public class Configurator {
        private final Uri uri;
        private int defaultPage = 0;
        private OnErrorListener onErrorListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enableAntialiasing) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        /**
         * Reads the document on the calling thread. Any failure (no such file, not a PDF) is
         * handed to the onError listener instead of being thrown, as the app expects of a load.
         */
        public void load() {
            pageCount = 0;
            currentPage = 0;
            try (InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
                 PDDocument document = PDDocument.load(inputStream)) {
                pageCount = document.getNumberOfPages();
                currentPage = defaultPage;
            } catch (Exception e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
            }
        }
    }
}
