/*
 * Single no-argument callback through which an implementer is told to update its dataset.
 */
package com.prilaria.manager.filereader.fileconverter.doc_interface;

public interface DataSetChanged {
  void updateDataset();
}
