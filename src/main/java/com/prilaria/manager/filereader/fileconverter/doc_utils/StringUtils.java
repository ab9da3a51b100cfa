package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

/**
 * Text and UI helpers, and the folder the PDF tools write to.
 */
public class StringUtils {

    private static StringUtils mInstance;

    private StringUtils() {
    }

    public static StringUtils getInstance() {
        if (mInstance == null) {
            mInstance = new StringUtils();
        }
        return mInstance;
    }

    /**
     * True for null, empty or blank text.
     */
    public boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public void showSnackbar(Activity context, int resID) {
        Snackbar.make(context.findViewById(android.R.id.content), resID, Snackbar.LENGTH_LONG).show();
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The app's folder, <external storage>/Documents/DocReader/, created when missing. The path
     * ends with a separator, so a file name can be appended directly.
     */
    public String getDefaultStorageLocation() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + Environment.DIRECTORY_DOCUMENTS + File.separator + "DocReader");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
