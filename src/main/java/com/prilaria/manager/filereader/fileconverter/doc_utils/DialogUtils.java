package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.prilaria.manager.filereader.fileconverter.R;

/**
 * Builders of the app's common dialogs.
 */
public class DialogUtils {

    private static DialogUtils mInstance;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtils();
        }
        return mInstance;
    }

    /**
     * Asks whether to overwrite a file of the same name. The caller adds the onPositive and
     * onNegative actions and shows it.
     */
    public MaterialDialog.Builder createOverwriteDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .title(R.string.overwrite_title)
                .content(R.string.overwrite_message)
                .positiveText(R.string.overwrite_yes)
                .negativeText(R.string.overwrite_no);
    }
}
