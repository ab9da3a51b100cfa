/*
 * Lets the user pick several PDF files from the device's media store and merge them into one named
 * PDF, with a native ad shown alongside. onCreate binds the views, reads the output folder from
 * the default preferences, loads every PDF row from the MediaStore into fileModelArrayList, and
 * then requests an ad unless the purchase flag is set. Files are picked in a dialog whose
 * RecyclerView lists them. The chosen paths live in the static MyConstants.PATH_PDF_LIST, which
 * both the dialog's OK button and the merge button read. Merging asks for a file name, confirms an
 * overwrite, and runs MergePdf on the collected paths. As MergeFilesListener, the activity then
 * plays a timed percentage count and a success view, or shows an error dialog.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter.PdfMergeAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_interface.MergeFilesListener;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_utils.DialogUtils;
import com.prilaria.manager.filereader.fileconverter.doc_utils.FileUtils;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MergePdf;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements MergeFilesListener so it can pass itself to MergePdf and get the merge outcome back
 * through resetValues.
 */
public class MergePdfActivity extends AppCompatActivity implements MergeFilesListener {

    private Context mContext;
    private InterstitialAd mInterstitialAd;
    private MySharedPref mySharedPref;
    private FrameLayout adContainerView;
    private UnifiedNativeAd nativeAd;
    private String compressionText;
    private RelativeLayout shimmer;
    ShimmerFrameLayout shimmerFrameLayout;
    private LinearLayout ll_PdfProgress;
    public Dialog dialog;
    private Button btnOpenPdf;

    private ArrayList<FileModel> fileModelArrayList;
    private String mPassword;
    private ImageView imageViewBack;
    private ImageView ivShowMergePdf;
    private String mPath;
    private PdfMergeAdapter pdfMergeAdapter;
    private FileUtils mFileUtils;
    private RecyclerView recyclerViewFilesList;
    private Button btnSelectMergePdf, btnMergePdf;
    private SharedPreferences mSharedPrefs;
    public SharedPreferences mSharedPreferences;
    private TextView tvSelectedPath;
    private LinearLayout select_pdf_layout, ll_pdf_to_image, ll_animation, ll_congrats;
    private TextView percentage;
    public String mHomePath;
    private LottieAnimationView congrats_anim;
    public Cursor allFileCursor;
    /**
     * A null projection makes the query return every column, and a null sortOrder leaves the
     * provider's default order.
     */
    private final String[] projection = null;
    private final String sortOrder = null;
    String mimeType;
    String title;
    long dateAdded;
    /**
     * Passed to MergePdf on each merge and reset to false after every result, so a later merge
     * starts unprotected.
     */
    private boolean mPasswordProtected = false;
    String size;
    private LinearLayout llNativeAd;
    Uri uriFile;
    /**
     * The external-volume files table, which covers all file types and not only media, so PDFs can
     * be filtered by MIME type.
     */
    private final Uri uri = MediaStore.Files.getContentUri("external");


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_pdf);

        mContext = MergePdfActivity.this;

        mySharedPref = new MySharedPref(mContext);

        // The order matters: initIds must run first because initData adds the shimmer to
        // adContainerView.
        initIds();
        initData();
        initView();
        // The file list has to be loaded before the select button can be used, since its handler
        // tests the list for emptiness.
        getPdfFiles();
        // Runs after initData so that any ad loaded here replaces the shimmer placeholder already
        // in the container.
        checkRemoveAds();

    }

    /**
     * With the purchase flag set, the whole ad row is hidden and no ad request is made. Otherwise
     * a native ad is fetched into the container.
     */
    private void checkRemoveAds() {
        if (!mySharedPref.getproductBought()) {
            refreshAd();
        } else {
            llNativeAd.setVisibility(View.GONE);

        }
    }

    /**
     * Builds a default AdRequest and loads it into mInterstitialAd.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }


    private void initData() {

        // Kept only as the message text of the "no PDF found" dialog.
        mPath = getIntent().getStringExtra("path");
        mFileUtils = new FileUtils(MergePdfActivity.this);

        LayoutInflater inflater = (LayoutInflater) (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null ? this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) : null);

        // A shimmer placeholder fills the ad container until refreshAd's load callback clears the
        // container and inserts the real ad view.
        shimmer = (RelativeLayout) inflater.inflate(R.layout.shimmer_layout_native, null);
        shimmerFrameLayout = shimmer.findViewById(R.id.shimmer_layout);
        adContainerView.removeAllViews();
        adContainerView.addView(shimmer);
        shimmerFrameLayout.startShimmer();

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // The merged file is written to this folder. If the user never chose one, it falls back to
        // StringUtils' default storage location.
        mHomePath = mSharedPrefs.getString("storage_location", StringUtils.getInstance().getDefaultStorageLocation());


    }

    private void initView() {

        btnSelectMergePdf.setOnClickListener(v -> {

            // With no PDFs found by the MediaStore query, the user gets an info dialog instead of
            // an empty picker.
            if (fileModelArrayList.isEmpty()) {
                showNoFilesDialog();
            } else {
                // A static flag that other screens can read to know the picker was opened for
                // merging. Back navigation clears it again.
                MyConstants.IS_FROM_MERGE = true;
                showDialog(MergePdfActivity.this);

            }

        });

        btnMergePdf.setOnClickListener(view -> {

            // Only checks for at least one path here. The at-least-two rule is enforced earlier by
            // the dialog's OK button.
            if (MyConstants.PATH_PDF_LIST.size() == 0) {

                StringUtils.getInstance().showSnackbar(MergePdfActivity.this, R.string.no_pdf_select);

            } else {

                mergePDF(view);

            }


        });

        imageViewBack.setOnClickListener(view -> {
            // onBackPressed clears the flag as well, so it is reset on both the toolbar arrow and
            // the system back.
            MyConstants.IS_FROM_MERGE = false;
            onBackPressed();
        });
        // Opens the list of converted files, tagged with FROM_MERGE so that screen can tell which
        // kind of output to show.
        ivShowMergePdf.setOnClickListener(view -> MyConstants.openActivity(mContext, ShowConvertedFilesActivity.class, MyConstants.FROM_MERGE));

    }

    @Override
    public void onBackPressed() {

        MyConstants.IS_FROM_MERGE = false;
        super.onBackPressed();

    }

    /**
     * Each call re-snapshots the selected paths and opens a new name prompt. The overwrite
     * dialog's negative button calls it again to ask for another name.
     */
    private void mergePDF(View view) {

        // The array is captured by the dialog lambdas, so the merge uses the paths as they were
        // when the prompt opened.
        final String[] pathArray = MyConstants.PATH_PDF_LIST.toArray(new String[0]);
        // Falls back to a built-in default when no master password preference has been stored.
        String masterPassword = mSharedPrefs.getString("master_password", "DocReader");

        new MaterialDialog.Builder(MergePdfActivity.this)
                .title(R.string.creating_pdf)
                .content(R.string.enter_file_name)
                .input(getString(R.string.example), null, (nameDialog, name) -> {

                    if (StringUtils.getInstance().isEmpty(name)) {

                        StringUtils.getInstance().showSnackbar(MergePdfActivity.this, R.string.snackbar_name_not_blank);

                    } else if (!mFileUtils.isFileExist(name + getString(R.string.pdf_ext))) {

                        // Starts the merge asynchronously with this activity as listener. The
                        // result arrives later through resetValues.
                        new MergePdf(name.toString(), mHomePath, mPasswordProtected, mPassword, MergePdfActivity.this, masterPassword).execute(pathArray);

                    } else {

                        // Positive confirms and runs the same merge over the existing file.
                        // Negative reopens the name prompt for a different name.
                        DialogUtils.getInstance().createOverwriteDialog(MergePdfActivity.this).onPositive((overwriteDialog, which) ->

                                new MergePdf(name.toString(), mHomePath, mPasswordProtected, mPassword, MergePdfActivity.this, masterPassword).execute(pathArray)

                        ).onNegative((overwriteDialog, which) -> mergePDF(view)).show();
                    }

                }).show();

    }


    /**
     * Must run after setContentView, since every lookup resolves against the inflated activity
     * layout.
     */
    private void initIds() {


        ll_PdfProgress = findViewById(R.id.ll_PdfProgress);
        // The dialog is created on each onCreate. showDialog reuses it and sets its
        // content view again, so the views and listeners are bound anew on every opening.
        dialog = new Dialog(MergePdfActivity.this);

        imageViewBack = findViewById(R.id.iv_back);
        llNativeAd = findViewById(R.id.ll_ads);
        adContainerView = findViewById(R.id.container);
        btnSelectMergePdf = findViewById(R.id.btnSelectMergePdf);
        btnMergePdf = findViewById(R.id.btnMergePdf);
        tvSelectedPath = findViewById(R.id.tv_selected_pdf);
        ivShowMergePdf = findViewById(R.id.iv_showMergePdf);
        select_pdf_layout = findViewById(R.id.select_pdf_layout);
        ll_pdf_to_image = findViewById(R.id.ll_pdf_to_image);

        ll_animation = findViewById(R.id.ll_animation);
        ll_congrats = findViewById(R.id.ll_congrats);
        congrats_anim = findViewById(R.id.congrats_anim);
        btnOpenPdf = findViewById(R.id.btnOpenPdf);

        percentage = findViewById(R.id.percentage);
    }


    /**
     * Binds each asset view before filling it. setNativeAd must come last so the SDK sees fully
     * populated views.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body or call to action becomes INVISIBLE and keeps its layout space, while
        // missing media content below uses GONE and collapses the view.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getMediaContent() == null) {
            adView.getMediaView().setVisibility(View.GONE);
        } else {
            adView.getMediaView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        if (vc.hasVideoContent()) {


            // The callback only defers to the superclass, so video end triggers no extra behaviour
            // here.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {

                    super.onVideoEnd();
                }
            });
        }
    }


    /**
     * Requests one native ad with the unit id from string resources. On success the ad view
     * replaces whatever the container holds.
     */
    private void refreshAd() {

        Resources res = getResources();

        AdLoader.Builder builder = new AdLoader.Builder(MergePdfActivity.this, res.getString(R.string.native_ad_unit_id));

        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            // Keeps a reference to the loaded ad in a field.
            nativeAd = unifiedNativeAd;
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.unified_native_ad, null);
            populateUnifiedNativeAdView(unifiedNativeAd, adView);
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
        });

        // Asks the SDK to allow a custom mute-this-ad flow for the native ad.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setRequestCustomMuteThisAd(true).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the shimmer animation view is hidden, but its wrapper layout stays in
                // the container.
                if (shimmerFrameLayout.getVisibility() == View.VISIBLE) {
                    shimmerFrameLayout.setVisibility(View.GONE);
                }

                super.onAdFailedToLoad(errorCode);
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Reuses the single dialog built in initIds. Because it is not cancelable, only the close icon
     * or a successful OK dismisses it.
     */
    public void showDialog(Activity activity) {

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rv_dialog_pdf);

        Button btnOk = dialog.findViewById(R.id.btnOk);
        ImageView iv_closedialog = dialog.findViewById(R.id.iv_closedialog);

        iv_closedialog.setOnClickListener(view -> dialog.dismiss());

        btnOk.setOnClickListener(view -> {

            try {

                // Requires at least two selected paths. For example, 3 selected sets the label to
                // " 3 PDF(s) Selected" and swaps the select layout for the merge layout.
                if (MyConstants.PATH_PDF_LIST.size() > 1) {
                    tvSelectedPath.setText(" " + MyConstants.PATH_PDF_LIST.size() + " PDF(s) Selected");
                    select_pdf_layout.setVisibility(View.GONE);
                    ll_pdf_to_image.setVisibility(View.VISIBLE);

                    dialog.dismiss();


                } else {
                    // With zero or one path the dialog stays open and only a toast is shown.
                    MyConstants.showToast(getBaseContext(), "Please Select More than 1 File");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // The RecyclerView must be looked up from the freshly set content view before
        // setFileAdapter, which configures recyclerViewFilesList.
        recyclerViewFilesList = dialog.findViewById(R.id.recycler);
        setFileAdapter();

        // Tapping the list's own background (not an item) shows a toast and closes the dialog.
        recyclerViewFilesList.setOnClickListener(view -> {
            MyConstants.showToast(getBaseContext(), "Click");
            dialog.dismiss();
        });

        dialog.show();

    }


    /**
     * Rebuilds fileModelArrayList from scratch on each call, so the callers that run after a merge
     * see the new output file.
     */
    private void getPdfFiles() {

        fileModelArrayList = new ArrayList<>();

        // Matches rows whose MIME type equals MyConstants.pdf exactly, passed as a bound argument
        // rather than concatenated.
        final String[] selectionArgs = {MyConstants.pdf};
        final String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        allFileCursor = getApplicationContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        int columnIndexId = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int columnIndexMime = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
        // The modification date column is read, but it is stored in the field named dateAdded.
        int columnIndexDateAdded = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
        int columnIndexTitle = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
        int columnIndexSize = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

        // On an empty result, moveToFirst returns false, so the loop is skipped and the list stays
        // empty.
        if (allFileCursor != null && allFileCursor.getCount() >= 0) {
            // Check if the cursor is empty. If not empty, the move cursor to first
            if (!allFileCursor.isAfterLast() && allFileCursor.moveToFirst()) {
                // Now loop through the PDF files
                do {
                    uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(columnIndexId));

                    mimeType = allFileCursor.getString(columnIndexMime);
                    title = allFileCursor.getString(columnIndexTitle);
                    size = allFileCursor.getString(columnIndexSize);
                    dateAdded = allFileCursor.getLong(columnIndexDateAdded);

                    fileModelArrayList.add(new FileModel(title, mimeType, size, dateAdded, uriFile, false, null));

                } while (allFileCursor.moveToNext());
            }
            // The cursor is closed once reading is done. Models keep only the URI and copied
            // values, not the cursor.
            allFileCursor.close();
        }

    }

    private void setFileAdapter() {

        // The adapter gets a reversed copy; the loaded list keeps its order, so every opening of
        // the dialog shows the same order.
        ArrayList<FileModel> reversed = new ArrayList<>(fileModelArrayList);
        Collections.reverse(reversed);

        // A new layout manager and adapter are attached on each dialog opening, so selections are
        // not held in a previous adapter.
        recyclerViewFilesList.setLayoutManager(new LinearLayoutManager(this));
        pdfMergeAdapter = new PdfMergeAdapter(reversed, MergePdfActivity.this);
        recyclerViewFilesList.setAdapter(pdfMergeAdapter);

    }

    /**
     * Nothing happens when a merge begins. Progress is shown only after the result arrives.
     */
    @Override
    public void mergeStarted() {
    }

    @Override
    public void resetValues(boolean isPDFMerged, String savePath) {
        // The progress animation runs only when the merge succeeded.
        if (isPDFMerged) {
            ll_pdf_to_image.setVisibility(View.GONE);
            ll_animation.setVisibility(View.VISIBLE);
            showProgress();

            // Clears the shared selection and label so a following merge starts from an empty pick
            // list.
            tvSelectedPath.setText("Select Pdf");
            MyConstants.PATH_PDF_LIST.clear();
            mPasswordProtected = false;

            // Registered only after a successful merge. It refreshes the file list, rescans the
            // default storage folder, and records the newest file there before opening the viewer.
            btnOpenPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPdfFiles();
                    MyConstants.scanMedia(mContext, StringUtils.getInstance().getDefaultStorageLocation());
                    try {
                        MyConstants.lastUpdatedFile = null;
                        // Stores the path of the most recently modified file in the default
                        // folder, as a string, in a static field.
                        MyConstants.lastUpdatedFile = String.valueOf(MyConstants.getLastModifiedFile(new File(StringUtils.getInstance().getDefaultStorageLocation())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // finish() removes this screen, so back from the viewer does not return to a
                    // finished merge.
                    MyConstants.startMyActivity(mContext, ConvertedFileViewer.class);
                    finish();
                }
            });

        } else {
            showErrorDialog();
        }

        // Also runs on failure, so a failed merge does not carry a password setting into the next
        // attempt.
        mPasswordProtected = false;

    }

    /**
     * Shows a success prompt whose OK runs the same refresh, rescan and viewer steps as
     * btnOpenPdf.
     */
    private void showSuccessDialog() {

        new PromptDialog(this)
                .setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.success_merged))
                .setContentText(getString(R.string.path_inverted))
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
                })
                .show();

    }

    /**
     * Its OK reloads the PDF list, so the picker reflects the current media store on the next try.
     */
    private void showErrorDialog() {

        new PromptDialog(this)
                .setDialogType(2)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.erro_merged))
                .setContentText("Error while merging PDF Files")
                .setPositiveListener(getString(R.string.ok), dialog -> {

                    dialog.dismiss();

                    getPdfFiles();

                })
                .show();

    }

    private void showNoFilesDialog() {

        // Lists the path received in the launching intent as the dialog's message.
        new PromptDialog(this)
                .setDialogType(2)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.no_pdf_found))
                .setContentText(mPath)
                .setPositiveListener(getString(R.string.pdf_close), PromptDialog::dismiss)
                .show();

    }

    public void showProgress() {

        // A one-element array lets the anonymous runnables change the counter, since captured
        // locals must be effectively final.
        final int[] pStatus = {0};
        // This Handler binds to the looper of the thread that calls showProgress(). The posted runnables
        // touch views, so this method has to be called on the UI thread.
        final Handler handler = new Handler();

        // A background thread counts from 1 to 100 with a 30 ms pause per step, so the count takes
        // about 3 seconds. Each step posts a UI update.
        new Thread(new Runnable() {
            public void run() {

                while (pStatus[0] < 100) {
                    pStatus[0]++;

                    // Display the current progress value in the text view
                    handler.post(new Runnable() {
                        public void run() {
                            // The posted runnable reads the shared counter when it runs, not when
                            // it was posted.
                            percentage.setText(pStatus[0] + "%");
                            // At 100 the percentage layout is swapped for the congrats layout, and
                            // the animation is hidden again 3000 ms later.
                            if (pStatus[0] == 100) {

                                congrats_anim.setVisibility(View.VISIBLE);
                                ll_animation.setVisibility(View.GONE);
                                ll_congrats.setVisibility(View.VISIBLE);
                                // Created inside a runnable that runs on the UI thread, so the
                                // delayed hide also runs there.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        congrats_anim.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }
                    });

                    try {
                        // Sleep briefly to display the progress slowly
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

}
