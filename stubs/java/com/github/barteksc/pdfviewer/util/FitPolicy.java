/*
 * Stand-in for AndroidPdfViewer's FitPolicy (its served build needs Android's native pdfium,
 * which cannot load here): how a page is scaled into the view. The stand-in PDFView draws
 * nothing, so the policy changes nothing.
 */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    BOTH
}
