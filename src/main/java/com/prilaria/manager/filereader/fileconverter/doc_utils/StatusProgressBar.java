package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.content.Context;

/**
 * Progress indicator of the file lists, tied to the screen's context. The lists create it but
 * never show it.
 */
public class StatusProgressBar {

    private final Context mContext;

    public StatusProgressBar(Context context) {
        mContext = context;
    }
}
