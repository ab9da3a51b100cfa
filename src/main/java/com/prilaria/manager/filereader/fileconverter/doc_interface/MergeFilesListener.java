/*
 * Merge callbacks: a start signal, and a completion carrying a merged flag and save path.
 */
package com.prilaria.manager.filereader.fileconverter.doc_interface;

public interface MergeFilesListener {
  void mergeStarted();

  void resetValues(boolean isPDFMerged, String savePath);
}
