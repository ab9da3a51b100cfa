/*
 * Stand-in for AndroidPdfViewer's DefaultScrollHandle (its served build needs Android's native
 * pdfium, which cannot load here). The stand-in PDFView draws nothing, so this handle, which
 * would show the page number beside the scrolled pages, has nothing to show.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
