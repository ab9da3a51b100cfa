/*
 * Reorder callbacks for start and failure, plus a completion that delivers a list of bitmaps.
 */
package com.prilaria.manager.filereader.fileconverter.doc_interface;

import android.graphics.Bitmap;

import java.util.List;

public interface OnPdfReorderedInterface {
  void onPdfReorderCompleted(List<Bitmap> bitmaps);

  void onPdfReorderFailed();

  void onPdfReorderStarted();
}
