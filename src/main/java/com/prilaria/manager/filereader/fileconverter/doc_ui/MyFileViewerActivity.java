/*
 * Displays one PDF with the PDFView library, taken from the FILE_URI intent extra or, failing
 * that, from the file at MyConstants.SPLITED_PATH. It also records the file in the history table
 * through a background task. The intent extras are read into fields first, because initView and
 * createFilesHistory use them. dataFile is the state shared by the first load, the swipe toggle
 * and sharing. A load error opens a dialog that closes the screen. Unless getproductBought()
 * reports a purchase, a shimmer placeholder and an adaptive banner fill admobContainer, and back
 * press goes to UniversalAds.showInterstitial.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_database.DatabaseClient;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModelDB;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.UniversalAds;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MyFileViewerActivity extends AppCompatActivity {

    FrameLayout admobContainer;
    ShimmerFrameLayout shimmerFrameLayoutBanner;
    private PDFView mPDFView;
    private ImageView ivMenu;
    private ImageView ivShare;
    private ImageView ivBackpressed;
    private String fileStringUri;
    private String fileStringType;
    private String fileStringName;
    private String fileStringSize;
    private String fileStringDate;
    private TextView tvFileName;

    private ProgressDialog mProgressDialog;
    private MySharedPref mySharedPref;
    private Uri dataFile;
    /**
     * The public Downloads directory with a trailing separator, computed once when the activity
     * object is constructed.
     */
    private final String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
    private final String outputPDF = storageDir + "Converted_PDF.pdf";
    private AdView madView;
    private FrameLayout container;
    private LinearLayout ll_PdfProgress;
    private RelativeLayout shimmerBanner;
    private Context mContext;

    // Toggles between horizontal and vertical swiping
    Boolean swipeVertical = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_file_viewer);
        mContext = this;
        mySharedPref = new MySharedPref(this);
        // Each key must match the one used by the launching code. A missing extra leaves its field
        // null, and that null is what goes into the history row.
        fileStringUri = getIntent().getStringExtra("FILE_URI");
        // Kept in MyConstants too; the share button reads dataFile, the shown document.
        MyConstants.FILE_STRING_URI = fileStringUri;
        fileStringType = getIntent().getStringExtra("MIMI_TYPE");
        fileStringName = getIntent().getStringExtra("FILE_NAME");
        fileStringSize = getIntent().getStringExtra("FILE_SIZE");
        fileStringDate = getIntent().getStringExtra("FILE_DATE");

        // The FILE_DATE extra read above is replaced by MyConstants.FILE_DATE, so the history row
        // gets the shared static date.
        fileStringDate = MyConstants.FILE_DATE;
        // MyConstants.FILE_URI changes only when a URI came in; with none it keeps whatever an
        // earlier screen set.
        if (fileStringUri != null) {
            MyConstants.FILE_URI = Uri.parse(fileStringUri);
        }

        changeColor(R.color.pdf_bg_light);

        // initIds must come before initView, which loads into mPDFView and sets listeners on the
        // fields initIds fills.
        initIds();
        initView();
        // Runs after the fields are set, because the task reads them on a background thread.
        createFilesHistory();


        if (!mySharedPref.getproductBought()) {
            // The placeholder is added before the banner, since the banner's listener needs
            // shimmerFrameLayoutBanner.
            initShimmerBanner();
            initBannerAdmob();
        }

    }

    public void changeColor(int resourcesColor) {
        // getColor(int, Theme) exists from API 23; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(resourcesColor, getTheme()));
        } else {
            getWindow().setStatusBarColor(getResources().getColor(resourcesColor));
        }
    }

    private void createFilesHistory() {
        // A local AsyncTask subclass keeps the database check and insert off the main thread, and
        // it reads the activity's fields directly.
        class SaveTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                FileModelDB file = new FileModelDB();
                file.setFile_type(fileStringType);
                file.setAdded_date(fileStringDate);
                file.setFile_uri(fileStringUri);
                file.setTitle(fileStringName);
                file.setSize(fileStringSize);

                // Existence is checked by title only. A second file with the same name is not
                // inserted even if its URI differs, and reopening the same file adds no duplicate
                // row.
                boolean res = DatabaseClient.getInstance(getApplicationContext())
                        .getAppDatabase()
                        .fileDao()
                        .isDataExist(fileStringName);
                if (!res) {
                    DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                            .fileDao()
                            .insert(file);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }

        SaveTask st = new SaveTask();
        // execute() queues the task on AsyncTask's default serial executor and returns at once, so
        // the viewer doesn't wait for the save.
        st.execute();
    }


    private void initIds() {
        mPDFView = findViewById(R.id.pdfView);
        ivMenu = findViewById(R.id.ivMenu);
        ivShare = findViewById(R.id.ivShare);
        admobContainer = findViewById(R.id.adView);
        ivBackpressed = findViewById(R.id.ivBackPressed);
        tvFileName = findViewById(R.id.tvFileName);
        ll_PdfProgress = findViewById(R.id.ll_PdfProgress);


    }

    private void initView() {

        tvFileName.setText(fileStringName);

        // Without a FILE_URI extra this is set from MyConstants.SPLITED_PATH below. The swipe
        // toggle and share use this value.
        dataFile = fileStringUri != null ? Uri.parse(fileStringUri) : null;

        // Exceptions thrown while setting up the load are caught and printed. Errors raised while
        // decoding go to onError and the dialog instead.
        if (dataFile != null) {
            try {
                loadPdfFile(dataFile);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            try {
                // A null SPLITED_PATH makes new File throw NullPointerException, which is caught
                // below; dataFile then stays null and the view stays empty.
                dataFile = Uri.fromFile(new File(MyConstants.SPLITED_PATH));
                loadPdfFile(dataFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ivBackpressed.setOnClickListener(view -> onBackPressed());

        ivMenu.setOnClickListener(view -> {
            // The menu is anchored to ivMenu and rebuilt on every click.
            PopupMenu popupMenu = new PopupMenu(MyFileViewerActivity.this, ivMenu);
            popupMenu.getMenuInflater().inflate(R.menu.file_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                // Ids not listed fall through. The listener returns true in every case, which
                // marks the click as handled.
                switch (item.getItemId()) {
                    case R.id.goToPage: {
                        openPageFindDialog();
                        break;
                    }
                    case R.id.viewHorizantal: {


                        // swipeVertical true means the next toggle switches to horizontal swiping.
                        // Each toggle reloads dataFile with a new scroll handle.
                        if (swipeVertical) {
                            mPDFView.fromUri(dataFile)
                                    .scrollHandle(new DefaultScrollHandle(this))
                                    .swipeHorizontal(true)
                                    .enableAntialiasing(true)
                                    .onError(throwable -> showErrorDialog())
                                    .load();
                            mPDFView.getPageCount();
                            swipeVertical = false;
                        } else {
                            mPDFView.fromUri(dataFile)
                                    .scrollHandle(new DefaultScrollHandle(this))
                                    .swipeHorizontal(false)
                                    .enableAntialiasing(true)
                                    .onError(throwable -> showErrorDialog())
                                    .load();
                            mPDFView.getPageCount();
                            swipeVertical = true;
                        }


                        break;
                    }
                }
                return true;
            });
            popupMenu.show();
        });

        ivShare.setOnClickListener(view -> {
            // The content URI is turned into a filesystem path and wrapped with FileProvider. The
            // authority must match the provider declared in the manifest, and the file must lie
            // under its configured paths, or getUriForFile throws IllegalArgumentException.
            // A document with no file path, as from a provider without the DATA column, is shared
            // by its own URI.
            String filePath = getRealPathFromURI(dataFile);
            Uri uri = filePath == null ? dataFile
                    : FileProvider.getUriForFile(getApplicationContext(), "com.prilaria.manager.filereader.fileconverter.provider", new File(filePath));
            ArrayList<Uri> files = new ArrayList<Uri>();
            files.add(uri);
            shareFile(files);
        });
    }

    /**
     * The DATA column of the first row is returned, or null when there is no row or no such
     * column. With a null cursor, the URI's own path is returned.
     */
    private String getRealPathFromURI(Uri contentUri) {
        // A null projection and selection ask for every column of every row the provider returns.
        Cursor cursor = getApplicationContext().getContentResolver().query(contentUri, null, null, null, null);
        String res;
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            // On an empty cursor moveToFirst fails, so idx stays -1 and null is returned.
            // getColumnIndex likewise gives -1 when the DATA column is absent.
            int idx = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
            res = idx >= 0 ? cursor.getString(idx) : null;
            // The string is read before closing, so closing here loses nothing.
            cursor.close();
        }
        return res;
    }

    /**
     * Sends the list with ACTION_SEND_MULTIPLE through a chooser, typed as PDF; from the share
     * button the list always holds one URI.
     */
    private void shareFile(ArrayList<Uri> file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, file);
        // Lets the chosen app read content URIs, such as the FileProvider one, that it has no
        // permission for on its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/pdf");
        startActivity(Intent.createChooser(intent, "Select app to send message…"));

    }

    private void openPageFindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        // The keyboard allows a sign and a decimal point, so parseInt can receive text like 2.5 or
        // a number too large for int. Both throw NumberFormatException and produce the
        // invalid-input toast.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint("Enter Page Number...");
        builder.setView(input);
        builder.setPositiveButton("Go", (dialog, which) -> {
            try {
                if (!input.getText().toString().isEmpty()) {
                    int val = Integer.parseInt(input.getText().toString());
                    // For example, with 10 pages, entering 11 shows No Page Found and entering 10
                    // jumps to index 9.
                    if (val > mPDFView.getPageCount()) {
                        MyConstants.showToast(getApplicationContext(), "No Page Found");
                    } else {
                        // Entered page numbers start at 1, PDFView pages at 0
                        mPDFView.jumpTo(val - 1);
                    }
                } else {
                    MyConstants.showToast(this, "Input a page number!");

                }
            } catch (NumberFormatException e) {
                MyConstants.showToast(this, "Invalid Input!");
                e.printStackTrace();
            }
        });

        // An empty handler still dismisses the dialog, as AlertDialog buttons do by default.
        builder.setNegativeButton("Cancel", (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Loads from the first page and fits each page on its own to the view's width and height.
     * Decode errors go to showErrorDialog. The swipe toggle builds its own load configuration
     * rather than calling this method.
     */
    public void loadPdfFile(Uri pdfFile) {

        mPDFView.fromUri(pdfFile)
                .defaultPage(0)
                .pageFitPolicy(FitPolicy.BOTH)
                .fitEachPage(true)
                .enableAntialiasing(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .onError(throwable -> showErrorDialog())
                .load();
        mPDFView.getPageCount();
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be cancelled, so OK is the only way out. It closes this viewer: a fresh
        // one would load the same file and fail again.
        builder.setMessage("File Corrupted, Can't be loaded.").setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
            finish();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // With no purchase, ll_PdfProgress is passed to the interstitial helper and
        // super.onBackPressed is not called here. Back acts as usual only after a purchase.
        if (!mySharedPref.getproductBought()) {
            UniversalAds.showInterstitial(MyFileViewerActivity.this, ll_PdfProgress);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same banner setup as the tools screen: an AdView sized by getAdSize and added after the
     * placeholder, which its listener empties on load or on failure.
     */
    private void initBannerAdmob() {

        madView = new AdView(getApplicationContext());
        madView.setAdUnitId(getResources().getString(R.string.banner_id));
        admobContainer.addView(madView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        madView.setAdSize(adSize);
        madView.loadAd(adRequest);
        madView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerFrameLayoutBanner.removeAllViews();
                madView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                shimmerFrameLayoutBanner.removeAllViews();
            }
        });
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // The width is in dp; for example, 720 px at density 2.0 gives 360.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Replaces anything in admobContainer with the shimmer placeholder and starts its animation.
     */
    private void initShimmerBanner() {
        LayoutInflater inflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null ? getSystemService(Context.LAYOUT_INFLATER_SERVICE) : null);
        shimmerBanner = (RelativeLayout) inflater.inflate(R.layout.layout_shimmer_banner_new, null);


        shimmerFrameLayoutBanner = shimmerBanner.findViewById(R.id.banner_shimmer_layouts);
        admobContainer.removeAllViews();
        admobContainer.addView(shimmerBanner);
        shimmerFrameLayoutBanner.startShimmer();
    }

}
