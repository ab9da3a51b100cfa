/*
 * Image extraction callbacks: start, view reset, and an update carrying image count and output
 * paths.
 */
package com.prilaria.manager.filereader.fileconverter.doc_listener;

import java.util.ArrayList;

public interface ExtractImagesListener {
  void extractionStarted();

  void resetView();

  void updateView(int imageCount, ArrayList<String> outputFilePaths);
}
