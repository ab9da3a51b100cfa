package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.MyRecentFilesListAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_database.DatabaseClient;
import com.prilaria.manager.filereader.fileconverter.doc_fragment.Home;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModelDB;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher. It hosts the Home fragment and reaches what nothing else opens: the list of all
 * files, the privacy policy and the history of opened files, which is read again on every resume.
 */
public class MainActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 101;

    private Button btnAllFiles, btnPrivacyPolicy;
    private RecyclerView rvRecentFiles;
    private TextView tvNoRecentFiles;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        // pdfbox-android reads its fonts from the app's assets, for every PDF tool.
        PDFBoxResourceLoader.init(getApplicationContext());

        initIds();
        initView();

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_home_container, new Home())
                    .commit();
        }
    }

    private void initIds() {
        btnAllFiles = findViewById(R.id.btn_all_files);
        btnPrivacyPolicy = findViewById(R.id.btn_privacy_policy);
        rvRecentFiles = findViewById(R.id.rv_recent_files);
        tvNoRecentFiles = findViewById(R.id.tv_no_recent_files);
    }

    private void initView() {
        rvRecentFiles.setLayoutManager(new LinearLayoutManager(mContext));

        // Same storage gate as Home's tiles: all-files access from API 30, runtime permission
        // below.
        btnAllFiles.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    showPermissionDialog();
                } else {
                    openAllFiles();
                }
            } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                openAllFiles();
            }
        });

        btnPrivacyPolicy.setOnClickListener(view -> startActivity(new Intent(mContext, PrivacyPolicyActivity.class)));
    }

    private void openAllFiles() {
        Intent intent = new Intent(mContext, MyFilesListActivity.class);
        intent.putExtra("FILE_TYPE", "isAllFiles");
        startActivity(intent);
    }

    /**
     * The dialog that Home shows; its allow button opens the all-files access settings.
     */
    private void showPermissionDialog() {
        Dialog pDialog = new Dialog(this);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setCancelable(true);
        pDialog.setContentView(R.layout.customview);
        TextView buttonAllow = pDialog.findViewById(R.id.buttonAllow);
        buttonAllow.setOnClickListener(view -> {
            requestStoragePermission();
            pDialog.dismiss();
        });
        pDialog.show();
    }

    private void requestStoragePermission() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        }
    }

    /**
     * The history changes while other screens are open, so it is read again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRecentFiles();
    }

    private void getRecentFiles() {
        // Room refuses queries on the main thread.
        @SuppressLint("StaticFieldLeak")
        class GetTask extends AsyncTask<Void, Void, List<FileModelDB>> {

            @Override
            protected List<FileModelDB> doInBackground(Void... voids) {
                return DatabaseClient.getInstance(getApplicationContext())
                        .getAppDatabase()
                        .fileDao()
                        .getAll();
            }

            @Override
            protected void onPostExecute(List<FileModelDB> list) {
                super.onPostExecute(list);
                // Newest first: rows are stored in the order the files were first opened.
                Collections.reverse(list);
                rvRecentFiles.setAdapter(new MyRecentFilesListAdapter(new ArrayList<Object>(list), MainActivity.this));
                if (list.isEmpty()) {
                    tvNoRecentFiles.setVisibility(View.VISIBLE);
                    rvRecentFiles.setVisibility(View.GONE);
                } else {
                    tvNoRecentFiles.setVisibility(View.GONE);
                    rvRecentFiles.setVisibility(View.VISIBLE);
                }
            }
        }

        new GetTask().execute();
    }
}
