/*
 * Single no-argument callback, declared for requests to delete all files.
 */
package com.prilaria.manager.filereader.fileconverter.doc_interface;

public interface DeleteSelectedInterface {
    void deleteAllFiles();
}
