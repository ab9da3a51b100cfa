package com.prilaria.manager.filereader.fileconverter.doc_utils;

import java.io.File;

/**
 * Facts about a file for display.
 */
public class FileInfoUtils {

    /**
     * The file's size as text, e.g. "1.50 MB".
     */
    public static String getFormattedSize(File file) {
        return MyConstants.getSize(file.length());
    }
}
