/*
 * Shows the plain text of one document in a scrolling text view. onCreate takes the file and its
 * name from the intent, falling back to the static copies in MyConstants, shows the name, and
 * starts ReadTask. ReadTask shows a spinner, calls readText off the main thread, then shows the
 * text or an unreadable message. readText is static and uses no activity state.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Shows the text of a Word, Excel, PowerPoint or text file. The file comes as the serializable
 * "filePath" extra (a copy that the list adapters make), its name as FILE_NAME; the MyConstants
 * copies stand in when an extra is missing.
 */
public class MyDocumentViewActivity extends AppCompatActivity {

    private ImageView ivBackPressed;
    private TextView tvFileName, tvFileText;
    private ProgressBar pbLoading;
    private File mFile;
    private String mFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_view);

        // Null when the extra is absent, and also when its value is not a File, which would fail
        // at this cast instead.
        mFile = (File) getIntent().getSerializableExtra("filePath");
        if (mFile == null) {
            mFile = MyConstants.FILE_PATH;
        }
        mFileName = getIntent().getStringExtra("FILE_NAME");
        if (mFileName == null) {
            mFileName = MyConstants.FILE_NAME;
        }

        initIds();
        initView();

        // Reading runs in the background; the single File becomes files[0] in doInBackground.
        new ReadTask().execute(mFile);
    }

    private void initIds() {
        ivBackPressed = findViewById(R.id.iv_back);
        tvFileName = findViewById(R.id.tv_doc_file_name);
        tvFileText = findViewById(R.id.tv_doc_text);
        pbLoading = findViewById(R.id.pb_doc_loading);
    }

    private void initView() {
        tvFileName.setText(mFileName);
        ivBackPressed.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Text files are read as they are; Office files go through Apache POI's extractors. Any
     * failure gives null.
     */
    static String readText(File file) {
        try {
            // The choice is made by file name only. Every name not ending in .txt, in any letter
            // case, goes to ExtractorFactory, which picks its extractor from the file's content.
            if (file.getName().toLowerCase().endsWith(".txt")) {
                StringBuilder text = new StringBuilder();
                // Decoded as UTF-8. readLine drops each line ending (\n, \r or \r\n) and '\n' is
                // appended instead, so "a\r\nb" becomes "a\nb\n".
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        text.append(line).append('\n');
                    }
                }
                return text.toString();
            }
            // Closing the extractor also releases the file it opened.
            try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
                return extractor.getText();
            }
        } catch (Exception e) {
            // Every exception from either branch ends here, and the null makes onPostExecute show
            // the unreadable message.
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ReadTask extends AsyncTask<File, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(File... files) {
            return readText(files[0]);
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            pbLoading.setVisibility(View.GONE);
            // Null only comes from a failed read. An empty file gives an empty string and shows a
            // blank view instead.
            if (text == null) {
                tvFileText.setText(R.string.ui_doc_unreadable);
            } else {
                tvFileText.setText(text);
            }
        }
    }
}
