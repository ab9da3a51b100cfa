/*
 * Compression callbacks: one at start, one at end with output path and boxed success flag.
 */
package com.prilaria.manager.filereader.fileconverter.doc_interface;

public interface OnPDFCompressedInterface {
  void pdfCompressionEnded(String outputPath, Boolean success);

  void pdfCompressionStarted();
}
