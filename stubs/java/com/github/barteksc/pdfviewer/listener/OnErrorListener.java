/*
 * Stand-in for AndroidPdfViewer's OnErrorListener (its served build needs Android's native
 * pdfium, which cannot load here): told when PDFView cannot open a document.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    void onError(Throwable t);
}
