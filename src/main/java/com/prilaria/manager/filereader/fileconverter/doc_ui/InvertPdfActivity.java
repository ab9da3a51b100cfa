/*
 * Lists the device's PDF files from the media store and lets the user pick one to invert or to
 * hand on to another PDF tool screen. onCreate wires the views, reads the FILE_TYPE extra and the
 * storage preference, then starts MyAsyncTasks, whose background query fills fileModelArrayList
 * before setFileAdapter shows it. The chosen path is read from the shared static
 * MyConstants.INVERTED_PATH, which this code only ever clears. Inverting runs an InvertPdf task
 * with this activity as its OnPDFCreatedInterface callback, and onPDFCreated swaps the list for a
 * success layout. In every other mode, the path is forwarded as a "path" extra to the compress,
 * watermark, merge or split screen.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter.PdfInvertAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_interface.OnPDFCreatedInterface;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_utils.InvertPdf;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class InvertPdfActivity extends AppCompatActivity implements OnPDFCreatedInterface {

    /**
     * Null projection asks the resolver for every column, and the null sortOrder below leaves rows
     * in the provider's default order.
     */
    private final String[] projection = null;
    private final String sortOrder = null;
    public Cursor allFileCursor;
    public SharedPreferences mSharedPreferences;
    public String mHomePath;
    private RecyclerView recyclerViewFilesList;
    /**
     * Base content URI for external-storage files; each row's _ID is appended to it in
     * getPdfFiles.
     */
    private final Uri uri = MediaStore.Files.getContentUri("external");
    private ArrayList<FileModel> fileModelArrayList;
    private PdfInvertAdapter pdfInvertAdapter;
    private LinearLayout ll_PdfProgress;
    private CardView cardViewList, cardViewNoItems;
    private ImageView ivBackPressed, ivInvertFile;
    private Button btnInvertPdf;
    private RelativeLayout rl_invert;
    private Context mContext;
    private InterstitialAd mInterstitialAd;
    private TextView tvSelectedPath;
    /**
     * Scratch fields that getPdfFiles overwrites for every cursor row before building a FileModel
     * from them.
     */
    long dateAdded;
    Uri uriFile;
    String size, title, mimeType;
    private ProgressDialog progressDialog;
    private MaterialDialog mMaterialDialog;
    private MySharedPref mySharedPref;
    private Button btnSelectPdf;
    private LottieAnimationView congrats_anim;
    private LinearLayout ll_congrats;
    private Button btnOpenPdf;
    private String fromWhichActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pdf);
        mContext = this;
        mySharedPref = new MySharedPref(mContext);
        // Set on entry and cleared again by resetValues when the user leaves through the success
        // path.
        MyConstants.IS_CB_SELECTED = true;

        // initId must run first because initView dereferences the views it looks up, and initData
        // must run before initView because initView reads fromWhichActivity.
        initId();
        initData();
        initView();

        // The single argument is only logged by doInBackground; the task exists to keep the media
        // query off the main thread.
        new MyAsyncTasks().execute("");

    }


    private void initData() {
        // The caller's mode marker, matched by substring in initView and in the select button
        // handler.
        fromWhichActivity = getIntent().getStringExtra("FILE_TYPE");
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the StringUtils default location when no storage_location preference is
        // saved; the result becomes the inverted output folder.
        mHomePath = mSharedPreferences.getString("storage_location", StringUtils.getInstance().getDefaultStorageLocation());
        // Clears any path left in the shared constant from an earlier visit, so a fresh screen
        // starts with nothing selected.
        MyConstants.INVERTED_PATH = null;
    }


    private void initView() {
        tvSelectedPath = findViewById(R.id.tv_selected_pdf);
        if (MyConstants.INVERTED_PATH !=null){

            tvSelectedPath.setText(MyConstants.INVERTED_PATH);
        }

        // Only compress, split, watermark and merge callers get the select button. Every other type
        // gets the invert button.
        if (fromWhichActivity.contains(MyConstants.FROM_COMPRESS) ||
                fromWhichActivity.contains(MyConstants.FROM_SPLIT) ||
                fromWhichActivity.contains(MyConstants.FROM_WATERMARK) ||
                fromWhichActivity.contains(MyConstants.FROM_MERGE)) {

            btnSelectPdf.setVisibility(View.VISIBLE);
            btnInvertPdf.setVisibility(View.GONE);

        } else {
            btnSelectPdf.setVisibility(View.GONE);
            btnInvertPdf.setVisibility(View.VISIBLE);
        }
        // Back arrow behaves like the system back key.
        ivBackPressed.setOnClickListener(view -> onBackPressed());

        //Invert the selected PDF file
        btnInvertPdf.setOnClickListener(view -> {
            if (MyConstants.INVERTED_PATH !=null){
                if (!MyConstants.INVERTED_PATH.isEmpty()){
                    // Publishes the output folder in the shared constant before the InvertPdf task
                    // starts; the lambda's this is the activity, which receives onPDFCreated.
                    MyConstants.INVERTED_CREATED_PATH = mHomePath;
                    new InvertPdf(MyConstants.INVERTED_PATH ,this).execute();
                }
                else {

                    // Null and empty paths both end here with the same toast.
                    MyConstants.showToast(mContext, "Please select PDF file to Invert");
                }
            }
            else {

                MyConstants.showToast(mContext, "Please select PDF file to Invert");
            }

        });


        btnSelectPdf.setOnClickListener(view -> {

            MyConstants.IS_CB_SELECTED = true;

            // Branches are tested in order compress, watermark, merge, so if a marker contains
            // more than one keyword, the first match wins. Anything else, which in practice is the
            // split caller, falls to the final else.
            if (fromWhichActivity.contains(MyConstants.FROM_COMPRESS)){

                if (MyConstants.INVERTED_PATH !=null){
                    if (!MyConstants.INVERTED_PATH.isEmpty()){
                        // openActivity also finishes this screen, so back from the target does not
                        // return here.
                        openActivity(mContext, PdfCompressActivity.class, MyConstants.INVERTED_PATH);
                    }

                    else {

                        MyConstants.showToast(mContext, "Please select PDF file to Invert");
                    }
                }
                else {

                    MyConstants.showToast(mContext, "Please select PDF file to Invert");
                }

            }

            else if (fromWhichActivity.contains(MyConstants.FROM_WATERMARK)){

                if (MyConstants.INVERTED_PATH !=null){
                    if (!MyConstants.INVERTED_PATH.isEmpty()){
                        openActivity(mContext, WatermarkPdfActivity.class, MyConstants.INVERTED_PATH);
                    }

                    else {

                        MyConstants.showToast(mContext, "Please select PDF file to Watermark");
                    }
                }
                else {

                    MyConstants.showToast(mContext, "Please select PDF file to Watermark");
                }

            }

            else if (fromWhichActivity.contains(MyConstants.FROM_MERGE)){

                if (MyConstants.INVERTED_PATH !=null){
                    if (!MyConstants.INVERTED_PATH.isEmpty()){
                        openActivity(mContext, MergePdfActivity.class, MyConstants.INVERTED_PATH);
                    }

                    else {

                        MyConstants.showToast(mContext, "Please select PDF file to Merge");
                    }
                }
                else {

                    MyConstants.showToast(mContext, "Please select PDF file to Merge");
                }

            }

            else {

                if (MyConstants.INVERTED_PATH !=null){
                    if (!MyConstants.INVERTED_PATH.isEmpty()){
                        openActivity(mContext, SplitPdfActivity.class, MyConstants.INVERTED_PATH);
                    }

                    else {

                        MyConstants.showToast(mContext, "Please select PDF file to Split");
                    }
                }
                else {

                    MyConstants.showToast(mContext, "Please select PDF file to Split");
                }


            }


        });

        ivInvertFile.setOnClickListener(view -> {

            // Opens the list of converted files tagged with the invert marker, without needing a
            // selection.
            MyConstants.openActivity(mContext, ShowConvertedFilesActivity.class, MyConstants.FROM_INVERT);
        });

    }


    private void initId() {
        ll_PdfProgress = findViewById(R.id.ll_PdfProgress);
        recyclerViewFilesList = findViewById(R.id.rv_filesList);
        cardViewList = findViewById(R.id.cv_files);
        cardViewNoItems = findViewById(R.id.cv_no_files);
        ivBackPressed = findViewById(R.id.ivBackPressed);
        btnInvertPdf = findViewById(R.id.btnInvertPdf);
        ivInvertFile = findViewById(R.id.iv_inverted_file);
        btnSelectPdf = findViewById(R.id.btnSelectPdfFile);

        congrats_anim = findViewById(R.id.congrats_anim);
        ll_congrats = findViewById(R.id.ll_congrats);
        btnOpenPdf = findViewById(R.id.btnOpenPdf);
        rl_invert = findViewById(R.id.rl_invert);

    }

    //Get All Pdf Files
    private void getPdfFiles() {
        // A new list on every call, so repeated calls replace the old results rather than
        // appending to them.
        fileModelArrayList = new ArrayList<>();
        // Restricts the query to rows whose mime_type equals MyConstants.pdf.
        String[] selectionArgs = {MyConstants.pdf};

        allFileCursor = getApplicationContext().getContentResolver().query(uri, projection, "mime_type=?", selectionArgs, sortOrder);
        int idColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int mimeTypeColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
        int dateColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
        int nameColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
        int sizeColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
        if (allFileCursor != null) {
            // moveToFirst returns false on an empty cursor, leaving the list empty for
            // setFileAdapter's empty branch.
            if (!allFileCursor.isAfterLast() && allFileCursor.moveToFirst()) {
                //noinspection Duplicates
                do {
                    uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idColumn));
                    mimeType = allFileCursor.getString(mimeTypeColumn);
                    title = allFileCursor.getString(nameColumn);
                    size = allFileCursor.getString(sizeColumn);

                    // Holds the DATE_MODIFIED column, which MediaStore stores in seconds since the
                    // epoch, despite the field's name.
                    dateAdded = allFileCursor.getLong(dateColumn);

                    fileModelArrayList.add(new FileModel(title, mimeType, size, dateAdded, uriFile, false, null));
                } while (allFileCursor.moveToNext());
            }
            // Closed after the loop so the cursor is released once every row has been copied into
            // a FileModel.
            allFileCursor.close();

        }
    }

    private void setFileAdapter() {
        // With no files, the two cards swap visibility: if the list card is showing, the no-items
        // card replaces it, otherwise the list card is shown again.
        if (fileModelArrayList.isEmpty()) {

            if (cardViewList.getVisibility() == View.VISIBLE) {

                cardViewNoItems.setVisibility(View.VISIBLE);
                cardViewList.setVisibility(View.GONE);
            } else {
                cardViewNoItems.setVisibility(View.GONE);
                cardViewList.setVisibility(View.VISIBLE);
            }

        } else {
            // Reverses the provider's default order, so the rows returned last appear at the top
            // of the list.
            Collections.reverse(fileModelArrayList);
            recyclerViewFilesList.setLayoutManager(new LinearLayoutManager(this));
            // The adapter gets both the list and this activity.
            pdfInvertAdapter = new PdfInvertAdapter(fileModelArrayList, this);
            recyclerViewFilesList.setAdapter(pdfInvertAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default back behaviour, which finishes the activity.
        super.onBackPressed();
    }

    //// Overridden method.
    @Override
    public void onPDFCreated(boolean success, String path) {


        // On failure, a snackbar is shown and the list and invert controls stay as they were.
        if (!success) {
            StringUtils.getInstance().showSnackbar(this, R.string.snackbar_invert_unsuccessful);
            return;
        }
        else {

            // Success hides the list and the invert controls and shows the congratulations layout
            // with its animation.
            congrats_anim.setVisibility(View.VISIBLE);
            cardViewList.setVisibility(View.GONE);
            ll_congrats.setVisibility(View.VISIBLE);
            rl_invert.setVisibility(View.GONE);

            btnOpenPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilds the PDF list and asks for a media scan of the default storage
                    // folder so the new file can be indexed.
                    getPdfFiles();
                    MyConstants.scanMedia(mContext, StringUtils.getInstance().getDefaultStorageLocation());
                    try {

                        // Cleared first, so if finding the newest file throws, lastUpdatedFile
                        // stays null instead of keeping a stale path.
                        MyConstants.lastUpdatedFile = null;
                        MyConstants.lastUpdatedFile = String.valueOf(MyConstants.getLastModifiedFile(new File(StringUtils.getInstance().getDefaultStorageLocation())));

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    MyConstants.startMyActivity(mContext, ConvertedFileViewer.class);
                    // finish does not end this method, so resetValues below still runs and clears
                    // the shared selection.
                    finish();
                    resetValues();
                }
            });

            // Only the animation is hidden after 3000 ms; the congratulations layout and its open
            // button remain.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    congrats_anim.setVisibility(View.GONE);

                }
            }, 3000);
 }

    }


    private void showSuccessDialog() {

        // Runs the same refresh, scan, record and open sequence as the open button, but only after
        // the user confirms the dialog's OK button.
        new PromptDialog(this).setDialogType(0)
                .setAnimationEnable(true).
                setTitleText(getString(R.string.success_inverted)).
                setContentText(getString(R.string.path_inverted))
                .setPositiveListener(getString(R.string.ok), dialog -> {
                    dialog.dismiss();

                    getPdfFiles();
                    MyConstants.scanMedia(mContext, StringUtils.getInstance().getDefaultStorageLocation());
                    try {

                        MyConstants.lastUpdatedFile = null;
                        MyConstants.lastUpdatedFile = String.valueOf(MyConstants.getLastModifiedFile(new File(StringUtils.getInstance().getDefaultStorageLocation())));

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    MyConstants.startMyActivity(mContext, ConvertedFileViewer.class);
                    finish();
                    resetValues();
                }).show();

    }


    /**
     * Clears the shared flags so the next screen that reads them starts with no selected file.
     */
    private void resetValues() {


        MyConstants.IS_CB_SELECTED = false;
        MyConstants.INVERTED_PATH = null;

    }


    @Override
    public void onPDFCreationStarted() {

    }

    /**
     * Puts the path under the "path" extra, then finishes this screen so it is replaced rather
     * than stacked.
     */
    public void openActivity(Context context, Class<?> cls, String path) {

        Intent intent = new Intent(mContext, cls);
        intent.putExtra("path", path);
        startActivity(intent);
        finish();

    }

    @SuppressLint("StaticFieldLeak")
    public class MyAsyncTasks extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable progress dialog keeps the user from acting on an empty list while the
            // query runs.
            progressDialog = new ProgressDialog(InvertPdfActivity.this);
            progressDialog.setMessage("Loading Files Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            //Display progress bar
        }

        @Override
        protected String doInBackground(String... aurl) {

            // The query runs here, off the main thread, and fills the list before onPostExecute
            // has setFileAdapter read it.
            String aurl1 = aurl[0];

            //Queries the media store for PDF files and fills the list
            getPdfFiles();

            // Logs the argument passed to execute.
            Log.d("lolo", "doInBackground: " + aurl1);
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {

            // Relies on fileModelArrayList having been set by doInBackground.
            setFileAdapter();
            // Dismissed only after the adapter is in place, so the dialog covers the whole load.
            progressDialog.dismiss();
            //Dismiss progress bar here
        }
    }

    private void requestNewInterstitial() {
        // Builds a default ad request and loads it into mInterstitialAd.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        // Only defers to the superclass; no list refresh happens on resume.
        super.onResume();
    }
}
