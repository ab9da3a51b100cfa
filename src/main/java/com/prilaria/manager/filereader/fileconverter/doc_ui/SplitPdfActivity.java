/*
 * Lets the user pick a PDF from the device's media store and split it by a page range typed into a
 * text field. After the split it shows a timed percentage count and a congratulation view, then
 * hands off to the converted-file viewer. On creation it binds views, reads an optional "path"
 * extra, puts a shimmer placeholder in the ad container, loads every PDF row from MediaStore, and
 * requests a native ad unless the purchase flag is set. Selection state is shared through static
 * MyConstants fields: the picker's OK button and the split step read SPLITED_PATH, and resetValues
 * clears it along with mPath.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter.PdfSplitAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.SplitPDFUtils;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.FROM_SPLIT;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.IS_CB_SELECTED;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.PATH_PDF_LIST;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.SPLITED_PATH;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.buttonClick;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.lastUpdatedFile;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.openActivity;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.pdf;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.scanMedia;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.showToast;
import static com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants.startMyActivity;

public class SplitPdfActivity extends AppCompatActivity {

    /**
     * Declared but not assigned anywhere in this class; the native ad path uses nativeAd instead.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Created once in initData and reused by every showDialog call, which re-inflates its content
     * each time.
     */
    public Dialog dialog ;
    private SplitPDFUtils mSplitPDFUtils;
    /**
     * Holds the most recently delivered native ad from refreshAd's load callback.
     */
    private UnifiedNativeAd nativeAd;
    private MySharedPref mySharedPref;
    private Button btnSelectSplitPdf;
    private Button btnSplitPdf;
    private Button btnOpenPdf;
    private TextView tvSelectedPath;
    private EditText editTextSplitPageNo;

    private String mPath;
    private String mOutput;
    private RecyclerView recyclerViewFilesList;
    private TextView percentage;
    private LottieAnimationView congrats_anim;
    ShimmerFrameLayout shimmerFrameLayout;
    private RelativeLayout shimmer ;

    private Context mContext;

    private FrameLayout container;
    private FrameLayout admobContainer;
    private ImageView ivSplitFiles;


    private PdfSplitAdapter pdfSplitAdapter;

    /**
     * Filled by getPdfFiles; an empty list makes the select button show the no-file prompt instead
     * of the picker.
     */
    private ArrayList<FileModel> fileModelArrayList;
    String mimeType,title,size;
    Uri uriFile;
    long dateAdded;

    /**
     * Null projection asks the provider for all columns, and a null sort order leaves row order to
     * the provider.
     */
    private final String[] projection = null;
    private final String sortOrder = null;
    private final Uri uri = MediaStore.Files.getContentUri("external");
    public Cursor allFileCursor;
    public String mHomePath;
    private LinearLayout ll_pdf_to_image;
    private LinearLayout llNativeAd;
    private LinearLayout select_pdf_layout;
    private ImageView imageViewBack;
    private LinearLayout ll_animation;
    private LinearLayout ll_congrats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_split_pdf);

        mContext = this;

        mySharedPref = new MySharedPref(mContext);
        // Shared static flag that this screen sets to true on entry, on back press and in
        // resetValues.
        IS_CB_SELECTED = true;

        initIds();
        initData();
        initView();
        getPdfFiles();
        checkRemoveAds();
    }

    /**
     * A bought product hides the whole ad row; otherwise a native ad is requested and the shimmer
     * stays until it loads or fails.
     */
    private void checkRemoveAds() {

            if(!mySharedPref.getproductBought()) {
                refreshAd();

            } else {

               llNativeAd.setVisibility(View.GONE);

            }
    }

    private void initIds() {

        llNativeAd = findViewById(R.id.ll_ads);
        container = findViewById(R.id.container);
        btnSelectSplitPdf = findViewById(R.id.btnSelectSplitPdf);
        btnSplitPdf = findViewById(R.id.btnSplitPdf);
        tvSelectedPath = findViewById(R.id.tv_selected_pdf);
        editTextSplitPageNo = findViewById(R.id.et_split_pages);
        imageViewBack= findViewById(R.id.iv_back);
        ivSplitFiles=findViewById(R.id.iv_split_files);
        select_pdf_layout=findViewById(R.id.select_pdf_layout);
        ll_pdf_to_image=findViewById(R.id.ll_pdf_to_image);
        ll_animation= findViewById(R.id.ll_animation);
        ll_congrats= findViewById(R.id.ll_congrats);
        congrats_anim= findViewById(R.id.congrats_anim);
        btnOpenPdf= findViewById(R.id.btnOpenPdf);
        percentage = findViewById(R.id.percentage);
    }

    private void initData() {

        // May be null when the screen is opened without the extra; initView then leaves the path
        // label unchanged.
        mPath = getIntent().getStringExtra("path");
        mSplitPDFUtils = new SplitPDFUtils(this);
        dialog = new Dialog(this);

        LayoutInflater inflater=
                (LayoutInflater)
                        getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // A placeholder shown in the ad container while the ad loads; refreshAd later replaces it
        // or hides its shimmer.
        shimmer = (RelativeLayout) inflater.inflate(R.layout.shimmer_layout_native,null);
        shimmerFrameLayout = shimmer.findViewById(R.id.shimmer_layout);
        container.removeAllViews();
        container.addView(shimmer);
        shimmerFrameLayout.startShimmer();

    }

    private void initView() {

        if (mPath != null) {

            tvSelectedPath.setText(mPath);

        }

        imageViewBack.setOnClickListener(v -> {
            v.startAnimation(buttonClick);
            onBackPressed();
        });

        btnSelectSplitPdf.setOnClickListener(v -> {
            v.startAnimation(buttonClick);
            // Checked at click time, so it reflects the list built by getPdfFiles in onCreate.
            if (fileModelArrayList.isEmpty()) {
                showNoFileDialog();
            } else {
                showDialog(this);
            }

        });

        btnSplitPdf.setOnClickListener(v -> {

           v.startAnimation(buttonClick);
            // Only emptiness is checked here; the range text is passed unchanged to SplitPDFUtils,
            // which decides how it is interpreted.
            if (!TextUtils.isEmpty(editTextSplitPageNo.getText().toString())) {
                splitPdf();
            } else {
                showToast(mContext,"Please add split range");
            }
        });

        ivSplitFiles.setOnClickListener(v -> openActivity(mContext,ShowConvertedFilesActivity.class,FROM_SPLIT));

    }

    /**
     * The split call returns its result synchronously inside the click handler, so the progress
     * count that follows starts only after the output files already exist.
     */
    private void splitPdf() {
        StringUtils.getInstance().hideKeyboard(this);
        // The returned collection's size is the number of produced files; zero means nothing was
        // written.
        int split = mSplitPDFUtils.splitPDFByConfig(SPLITED_PATH, editTextSplitPageNo.getText().toString()).size();
        if (split == 0) {
            // Clearing the selection on failure means the next attempt needs a fresh pick; the
            // form stays visible and no progress is shown.
            SPLITED_PATH = null;
            return;
        }
        // Fills the success template with the count, so a split that produced 3 files yields the
        // template with 3 in its placeholder.
        mOutput = String.format(getString(R.string.split_success), split);

                ll_pdf_to_image.setVisibility(View.GONE);
                ll_animation.setVisibility(View.VISIBLE);
                showProgress();
            // The open button gets its listener only after a successful split, and each later
            // split replaces it.
            btnOpenPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(buttonClick);
                    // Clearing the shared list and rescanning the storage folder lets the next
                    // screen rebuild its list with the new files included.
                    PATH_PDF_LIST.clear();
                    scanMedia(mContext, StringUtils.getInstance().getDefaultStorageLocation());
                    try
                    {
                        // Reset first, so that if getLastModifiedFile throws, the field stays null
                        // rather than keeping a stale earlier value.
                        lastUpdatedFile = null;
                        lastUpdatedFile = String.valueOf(MyConstants.getLastModifiedFile(new File(StringUtils.getInstance().getDefaultStorageLocation())));

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    startMyActivity(mContext, ConvertedFileViewer.class);

                    // The activity finishes before resetValues, so the statics are cleared while
                    // the viewer is already starting; the viewer is launched before that clearing
                    // happens.
                    finish();
                    resetValues();
                }
            });

    }

    private void showNoFileDialog() {
        // Type 2 prompt whose content text is mPath, which may be null when no path extra was
        // given.
        new PromptDialog(this)
                .setDialogType(2)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.no_pdf_found))
                .setContentText(mPath)
                .setPositiveListener(getString(R.string.pdf_close), PromptDialog::dismiss).show();
    }

    /**
     * Same hand-off as the open button: it rescans storage, records the newest file, opens the
     * viewer and clears the shared selection.
     */
    private void showSuccessDialog() {
        new PromptDialog(this)
                .setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.success_split))
                .setContentText(mOutput)
                .setPositiveListener(getString(R.string.ok), dialog -> {
                    dialog.dismiss();
                    PATH_PDF_LIST.clear();
                    scanMedia(mContext, StringUtils.getInstance().getDefaultStorageLocation());
                    try
                    {
                        lastUpdatedFile = null;
                        lastUpdatedFile = String.valueOf(MyConstants.getLastModifiedFile(new File(StringUtils.getInstance().getDefaultStorageLocation())));

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    startMyActivity(mContext, ConvertedFileViewer.class);

                    finish();
                    resetValues();
                })
                .show();

    }


    /**
     * Clears the per-split selection so the next opening of this screen starts without a chosen
     * file.
     */
    private void resetValues() {
        mPath = null;
        SPLITED_PATH = null;
        IS_CB_SELECTED = true;
    }


    private void getPdfFiles() {
        fileModelArrayList = new ArrayList<>();
        // The mime type constant from MyConstants is bound to the single "?" placeholder rather
        // than concatenated into the selection.
        String[] selectionArgs = {pdf};
        allFileCursor = getApplicationContext().getContentResolver().query(uri, projection, "mime_type=?", selectionArgs, sortOrder);
        int idColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int mimeTypeId = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
        int dateId = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
        int titleId = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
        int sizeId = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

        if (allFileCursor != null) {
            if (!allFileCursor.isAfterLast()) {
                if (allFileCursor.moveToFirst()) {
                    do {
                        // The row's _ID is appended as the last path segment of the external files
                        // URI, giving a content URI for that one file.
                        uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idColumn));
                        mimeType = allFileCursor.getString(mimeTypeId);
                        title = allFileCursor.getString(titleId);
                        size = allFileCursor.getString(sizeId);
                        // Despite the field name, this reads DATE_MODIFIED, which MediaStore
                        // stores in seconds.
                        dateAdded = allFileCursor.getLong(dateId);

                        // The two trailing arguments are constant for every row: false and null.
                        fileModelArrayList.add(new FileModel(title, mimeType, size, dateAdded, uriFile, false, null));
                    }
                    while (allFileCursor.moveToNext());
                }
            }
            // An empty result skips the loop because moveToFirst returns false, leaving the list
            // empty; the cursor is closed either way.
            allFileCursor.close();
        }
    }

    public void showDialog(Activity activity){


        // Not cancelable, so back or an outside touch does not dismiss it; only the close icon or
        // OK button does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rv_dialog_pdf);
        Button btnOk = dialog.findViewById(R.id.btnOk);

        ImageView ivCloseDialog = dialog.findViewById(R.id.iv_closedialog);

        ivCloseDialog.setOnClickListener(v -> dialog.dismiss());

        // OK assumes a file was already chosen into SPLITED_PATH; the label shows it with a
        // leading space, and the layout switches from the picker to the split form.
        btnOk.setOnClickListener(v -> {
            v.startAnimation(buttonClick);
            try {
                tvSelectedPath.setText(" "+SPLITED_PATH);
                select_pdf_layout.setVisibility(View.GONE);
                ll_pdf_to_image.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog.dismiss();
        });


        recyclerViewFilesList = dialog.findViewById(R.id.recycler);
        setFileAdapter();

        recyclerViewFilesList.setOnClickListener(v -> {
            v.startAnimation(buttonClick);
            showToast(getBaseContext(), "Click");

            dialog.dismiss();
        });


        dialog.show();
    }


    /**
     * Each asset view is registered with the ad view before setNativeAd, so the SDK can attach
     * clicks and tracking to them.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        adView.setBodyView(adView.findViewById(R.id.ad_body));

        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Missing body or call-to-action uses INVISIBLE, which keeps their space, while missing
        // media uses GONE, which collapses it.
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


        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();


        // The callback only forwards to its parent, so video end has no effect on this screen.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    private void refreshAd() {

        Resources resources = getResources();

        AdLoader.Builder builder = new AdLoader.Builder(this, resources.getString(R.string.native_ad_unit_id));


        // On success, the inflated ad view replaces whatever container holds, including the
        // shimmer placeholder.
        builder.forUnifiedNativeAd(unifiedNativeAd -> {

            nativeAd = unifiedNativeAd;

            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.unified_native_ad, null);

            populateUnifiedNativeAdView(unifiedNativeAd, adView);

            container.removeAllViews();
            container.addView(adView);

        });

        // Requests custom mute-this-ad support from the SDK for the loaded ad.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestCustomMuteThisAd(true)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // On failure the shimmer is hidden but left in the container, and no retry is
                // made.
                if (shimmerFrameLayout.getVisibility() == View.VISIBLE)
                    shimmerFrameLayout.setVisibility(View.GONE);

                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onBackPressed() {

        // Resets the shared flag before leaving so the next screen sees it as true.
        IS_CB_SELECTED = true ;

        super.onBackPressed();

    }

    private void setFileAdapter() {


        // The adapter gets a reversed copy; the loaded list keeps its order, so every opening of
        // the dialog shows the same order.
        ArrayList<FileModel> reversed = new ArrayList<>(fileModelArrayList);
        Collections.reverse(reversed);
        recyclerViewFilesList.setLayoutManager(new LinearLayoutManager(this));
        pdfSplitAdapter = new PdfSplitAdapter(reversed, this);
        recyclerViewFilesList.setAdapter(pdfSplitAdapter);
    }

    /**
     * The count is timed, not tied to the split: 100 steps with a 30 ms sleep each gives about
     * three seconds. It must be called on the main thread, because the Handler binds to the
     * calling thread's looper and posts the UI updates back there.
     */
    public void showProgress(){

        // A one-element array lets the anonymous runnables change the counter that the enclosing
        // method declared final.
        final int[] pStatus = {0};
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            public void run() {
                while (pStatus[0] < 100) {
                    pStatus[0] += 1;
                    handler.post(new Runnable() {
                        public void run() {
                            // Each posted runnable reads the counter when it runs, not when it was
                            // posted, so the shown value can jump ahead of the step that posted
                            // it.
                            percentage.setText(pStatus[0] +"%");
                            // At 100 the animation row is swapped for the congratulation row, and
                            // the Lottie view is hidden again 3000 ms later.
                            if(pStatus[0] == 100) {
                                congrats_anim.setVisibility(View.VISIBLE);
                                ll_animation.setVisibility(View.GONE);
                                ll_congrats.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        congrats_anim.setVisibility(View.GONE);
                                    }
                                },3000);
                            }
                        }
                    });
                    try {
                        // Just to display the progress slowly
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
