package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * File checks in the folder the PDF tools write to: the storage_location preference, or
 * StringUtils' default folder when it is unset.
 */
public class FileUtils {

    private final SharedPreferences mSharedPreferences;

    public FileUtils(Activity context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True when a file of this name, extension included, is in the storage folder.
     */
    public boolean isFileExist(String mFileName) {
        String path = mSharedPreferences.getString("storage_location",
                StringUtils.getInstance().getDefaultStorageLocation()) + mFileName;
        return new File(path).exists();
    }
}
