/*
 * Shows the app's privacy policy, rendered from an HTML string resource, with a back arrow and an
 * accept button that both just leave the screen. onCreate binds the views in initId before
 * initView wires them, because the listeners and the text need the views found first.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilaria.manager.filereader.fileconverter.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private TextView buttonAccept, textViewPolicy;
    private ImageView buttonbackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initId();
        initView();
    }

    private void initView() {

        buttonbackPressed.setOnClickListener(view -> onBackPressed());
        buttonAccept.setOnClickListener(view -> onBackPressed());

        // From Android N onward, the overload with flags is used, where compact mode separates
        // block elements with single line breaks. Older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewPolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy), Html.FROM_HTML_MODE_COMPACT));
        } else {
            textViewPolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
        }
    }

    private void initId() {
        buttonbackPressed = findViewById(R.id.iv_back);
        buttonAccept = findViewById(R.id.btn_accept);
        textViewPolicy = findViewById(R.id.tv_info);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
