/*
 * PDF creation callbacks: one at start, one with a success flag and resulting path.
 */
package com.prilaria.manager.filereader.fileconverter.doc_interface;

public interface OnPDFCreatedInterface {
  void onPDFCreated(boolean success, String path);

  void onPDFCreationStarted();
}
