/*
 * Stand-in for ColorDialog's PromptDialog (cn.refactor.lib.colordialog, not served by the
 * package registries here): a plain Dialog, built in code, with a title, a message and one
 * button that calls the positive listener.
 */
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {
    /** The type that the app gives to its error prompts; every other type reads as success. */
    private static final int DIALOG_TYPE_WRONG = 2;

    private final TextView titleView;
    private final TextView contentView;
    private final Button positiveButton;
    private OnPositiveListener positiveListener;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(titleView);

        contentView = new TextView(context);
        contentView.setPadding(0, padding, 0, padding);
        layout.addView(contentView);

        positiveButton = new Button(context);
        positiveButton.setOnClickListener(view -> positiveListener.onClick(this));
        layout.addView(positiveButton);

        setContentView(layout);
    }

    /** Colours the title: red for the error type (2), green otherwise. */
    public PromptDialog setDialogType(int dialogType) {
        titleView.setTextColor(dialogType == DIALOG_TYPE_WRONG ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x38, 0x8E, 0x3C));
        return this;
    }

    /** The dialog shows without animation here, whatever is asked. */
    public PromptDialog setAnimationEnable(boolean enable) {
        return this;
    }

    public PromptDialog setTitleText(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public PromptDialog setContentText(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    /** Sets the button's text and what a tap on it does; the listener is given this dialog. */
    public PromptDialog setPositiveListener(CharSequence buttonText, OnPositiveListener listener) {
        positiveButton.setText(buttonText);
        positiveListener = listener;
        return this;
    }

    public interface OnPositiveListener {

        void onClick(PromptDialog dialog);
    }
}
