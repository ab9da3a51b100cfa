/*
 * Lets the user pick a PDF from the device's media store and start converting it to images, while
 * showing a native ad and a timed progress counter. onCreate binds the views, sets up state, wires
 * the buttons, loads the PDF list and then requests an ad. The select button opens a dialog that
 * lists the loaded PDFs, and the convert button hands off to PdfToImages with this activity as its
 * ExtractImagesListener. The listener callbacks drive the screen: extractionStarted swaps to the
 * progress panel and counts up, and updateView resets the selection label. A shimmer placeholder
 * sits in the ad container until an ad replaces it, or until a failed load hides its animation.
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
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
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

import com.airbnb.lottie.LottieAnimationView;
import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter.PdftoImageAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_listener.ExtractImagesListener;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_utils.ExtractImages;
import com.prilaria.manager.filereader.fileconverter.doc_utils.FileUtils;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.PdfToImages;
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
 * Implements ExtractImagesListener so the conversion tasks can call back into this screen when
 * extraction starts and when it finishes.
 */
public class PdfToImageActivity extends AppCompatActivity implements ExtractImagesListener {


    private ImageView imageViewBack, imageViewFiles;
    private TextView tvSelectedPath, percentage;
    private Button btnSelectPdf, btnOpenPdf;
    private Button btnPdfToImage;
    private Uri mUri;
    private Context mContext;
    private String mOperation;
    private String mPath;
    private ArrayList<FileModel> fileModelArrayList;
    private RecyclerView recyclerViewFilesList;
    public SharedPreferences mSharedPreferences;
    private UnifiedNativeAd nativeAd;

    private LinearLayout llNativeAd, select_pdf_layout, ll_pdf_to_image, ll_animation, ll_congrats;
    private MySharedPref mySharedPref;
    private InterstitialAd mInterstitialAd;
    private LottieAnimationView congrats_anim;

    /**
     * A null projection asks the provider for all columns, which getPdfFiles then looks up by
     * name.
     */
    private final String[] projection = null;
    private FrameLayout container;
    private RelativeLayout shimmer;
    ShimmerFrameLayout shimmerFrameLayout;

    public String mHomePath;
    /**
     * Passed as-is to PdfToImages on every convert click.
     */
    public String[] mInputPassword;

    /**
     * A null sort order leaves the row order to the provider's default, and setFileAdapter
     * reverses whatever order comes back.
     */
    private final String sortOrder = null;
    /**
     * The external-volume files collection that getPdfFiles queries; each row is addressed again
     * under this same collection by its ID.
     */
    private final Uri uri = MediaStore.Files.getContentUri("external");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pdf_to_image);
        // initIds must run before initData, which puts the shimmer into container. getPdfFiles
        // fills fileModelArrayList before any click can read it. checkRemoveAds runs last because
        // it needs mySharedPref and the shimmer, both set up in initData.
        initIds();
        initData();
        initView();
        getPdfFiles();
        checkRemoveAds();
    }

    /**
     * A native ad is requested only when the purchase flag is false. Otherwise llNativeAd is set
     * to GONE and no ad request is made.
     */
    private void checkRemoveAds() {
        if (!mySharedPref.getproductBought()) {
            refreshAd();
        } else {
            llNativeAd.setVisibility(View.GONE);
        }
    }

    private void initData() {
        mContext = this;
        mySharedPref = new MySharedPref(mContext);
        mPath = getIntent().getStringExtra("path");
        // This is the only assignment here, so convertToImages takes the PdfToImages branch.
        mOperation = "pdf_to_images";

        new FileUtils(this);
        mUri = null;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added to container as a loading placeholder, which
        // refreshAd later replaces on success or hides on failure.
        shimmer = (RelativeLayout) inflater.inflate(R.layout.shimmer_layout_native, null);
        shimmerFrameLayout = shimmer.findViewById(R.id.shimmer_layout);
        container.removeAllViews();
        container.addView(shimmer);
        shimmerFrameLayout.startShimmer();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The user's storage_location preference is used when set; StringUtils supplies the
        // default when the key is absent.
        mHomePath = prefs.getString("storage_location", StringUtils.getInstance().getDefaultStorageLocation());

    }

    private void initView() {

        btnSelectPdf.setOnClickListener(view -> {
            // The list is filled in onCreate and again after an error dialog. An empty MediaStore
            // result therefore shows the no-PDF prompt instead of the picker.
            if (fileModelArrayList.isEmpty()) {
                showNoFileDialog();
            } else {
                showDialog(this);
            }
        });

        // Converts with whatever mInputPassword holds at click time.
        btnPdfToImage.setOnClickListener(view -> convertToImages(mInputPassword));

        imageViewBack.setOnClickListener(view -> {
            // The flag is cleared before leaving. onBackPressed clears it too, so the system back
            // button and this arrow leave the flag in the same state.
            MyConstants.IS_PDF_TO_IMAGE = false;
            onBackPressed();
        });
        imageViewFiles.setOnClickListener(view -> MyConstants.startMyActivity(mContext, ShowImagesActivity.class));

    }

    @Override
    public void onBackPressed() {
        MyConstants.IS_PDF_TO_IMAGE = false;
        super.onBackPressed();
    }

    /**
     * Chooses the conversion task by mOperation. Both tasks write to MyConstants.IMAGE_TO_PDF_PATH
     * and report back through this activity's listener methods.
     */
    private void convertToImages(String[] password) {


        if (mOperation.equals("pdf_to_images")) {
            new PdfToImages(mContext, password, MyConstants.IMAGE_TO_PDF_PATH, mUri, this).execute();
        } else {
            new ExtractImages(MyConstants.IMAGE_TO_PDF_PATH, this).execute();
        }
    }


    /**
     * A prompt whose body shows mPath, the path passed in the launching intent under the key
     * "path".
     */
    private void showNoFileDialog() {
        new PromptDialog(this)
                .setDialogType(2)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.no_pdf_found))
                .setContentText(mPath)
                .setPositiveListener(getString(R.string.pdf_close), PromptDialog::dismiss).show();
    }


    private void initIds() {

        llNativeAd = findViewById(R.id.ll_ads);
        // Each created activity has the dialog that its showDialog uses.
        dialog = new Dialog(this);
        imageViewBack = findViewById(R.id.iv_back);
        container = findViewById(R.id.container);
        btnSelectPdf = findViewById(R.id.btnSelectImagePdf);
        btnPdfToImage = findViewById(R.id.btnImagePdf);
        tvSelectedPath = findViewById(R.id.tv_selected_pdf);
        imageViewFiles = findViewById(R.id.iv_files);
        select_pdf_layout = findViewById(R.id.select_pdf_layout);
        ll_pdf_to_image = findViewById(R.id.ll_pdf_to_image);
        ll_animation = findViewById(R.id.ll_animation);
        ll_congrats = findViewById(R.id.ll_congrats);
        congrats_anim = findViewById(R.id.congrats_anim);


        btnOpenPdf = findViewById(R.id.btnOpenPdf);
        percentage = findViewById(R.id.percentage);
    }

    /**
     * Registers every asset view with the ad view before filling them, then hands over the ad with
     * setNativeAd, which the SDK expects only after the asset views are set.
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

        // Hide the optional assets the ad doesn't provide.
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
        VideoController video = nativeAd.getVideoController();

        // The callback only forwards onVideoEnd to the base class, so video events change nothing
        // on screen.
        if (video.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            video.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    private void refreshAd() {

        Resources r = getResources();

        // The ad unit ID comes from resources. A loaded ad replaces whatever container holds,
        // including the shimmer.
        AdLoader.Builder builder = new AdLoader.Builder(this, r.getString(R.string.native_ad_unit_id));

        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            // OnUnifiedNativeAdLoadedListener implementation.
            this.nativeAd = unifiedNativeAd;
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.unified_native_ad, null);
            populateUnifiedNativeAdView(unifiedNativeAd, adView);
            container.removeAllViews();
            container.addView(adView);
        });

        // Asks for custom mute-this-ad support in the returned ad.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setRequestCustomMuteThisAd(true).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure only the shimmer animation view is hidden; its RelativeLayout wrapper
                // stays in container.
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

    public Cursor allFileCursor;
    long dateAdded;
    Uri uriFile;
    String mimeType, title, size;

    public Dialog dialog;


    Button btnDialog;

    /**
     * Reuses the single dialog created in initIds. setContentView inflates the layout again on
     * each call, so the OK button, close icon and list are looked up and wired again every time
     * the dialog opens.
     */
    public void showDialog(Activity activity) {

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rv_dialog_pdf);


        // btnDialog has to be set before setFileAdapter runs, because the adapter's item click
        // changes this button's text.
        btnDialog = dialog. findViewById(R.id.btnOk);
        ImageView iv_closedialog = dialog.findViewById(R.id.iv_closedialog);

        iv_closedialog.setOnClickListener(view -> dialog.dismiss());

        btnDialog.setOnClickListener(view -> {
            try {
                // Shows MyConstants.IMAGE_TO_PDF_PATH rather than a value from the tapped item,
                // then swaps the selection panel for the convert panel.
                tvSelectedPath.setText(" " + MyConstants.IMAGE_TO_PDF_PATH + " Selected");
                select_pdf_layout.setVisibility(View.GONE);
                ll_pdf_to_image.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        recyclerViewFilesList = dialog.findViewById(R.id.recycler);
        setFileAdapter();
        recyclerViewFilesList.setOnClickListener(view -> dialog.dismiss());
        dialog.show();

    }


    /**
     * Rebuilds fileModelArrayList from scratch with every MediaStore file whose MIME type equals
     * MyConstants.pdf. When nothing matches, moveToFirst returns false and the list stays empty.
     */
    private void getPdfFiles() {
        fileModelArrayList = new ArrayList<>();

        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

        String[] selectionArgs = {MyConstants.pdf};
        allFileCursor = getApplicationContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        // The column indexes are read once and reused for every row.
        int idColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int mimeTypeColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
        int dateColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
        int nameColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
        int sizeColumn = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

        if (allFileCursor != null) {
            if (!(allFileCursor.isAfterLast())) {
                if (allFileCursor.moveToFirst()) {
                    do {
                        // Each row's ID is appended to the collection URI. For example, ID 42
                        // gives the external files URI ending in /42.
                        uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idColumn));
                        mimeType = allFileCursor.getString(mimeTypeColumn);
                        title = allFileCursor.getString(nameColumn);
                        this.size = allFileCursor.getString(sizeColumn);
                        // The FileModel date is filled from DATE_MODIFIED. The size stays a
                        // string, exactly as the cursor returns it.
                        dateAdded = allFileCursor.getLong(dateColumn);
                        FileModel fileModel = new FileModel(title, mimeType, this.size, dateAdded, uriFile, false, null);
                        fileModelArrayList.add(fileModel);
                    }
                    while (allFileCursor.moveToNext());
                }
            }
            // The cursor is closed after the scan, so allFileCursor must not be read afterwards.
            allFileCursor.close();
        }
    }


    private void setFileAdapter() {
        // The adapter gets a reversed copy; the loaded list keeps its order, so every opening of
        // the dialog shows the same order.
        ArrayList<FileModel> reversed = new ArrayList<>(fileModelArrayList);
        Collections.reverse(reversed);
        recyclerViewFilesList.setLayoutManager(new LinearLayoutManager(this));
        PdftoImageAdapter pdftoImageAdapter = new PdftoImageAdapter(reversed, this, new PdftoImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                btnDialog.setText("Done");
            }
        });
        recyclerViewFilesList.setAdapter(pdftoImageAdapter);
    }


    /**
     * On OK, dismisses the prompt, resets the label, makes sure a DocReader folder exists under
     * external storage, then opens ShowImagesActivity.
     */
    private void showSuccessDialog() {
        new PromptDialog(this)
                .setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.success_pdf_to_img))
                .setContentText(getString(R.string.path_inverted))
                .setPositiveListener(getString(R.string.ok_image), dialog -> {
                    dialog.dismiss();
                    resetView();
                    // mkdirs runs only when the folder is absent, so success stays false when the
                    // folder already exists.
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "DocReader");
                    boolean success = false;
                    if (!file.exists()) {
                        success = file.mkdirs();
                    }
                    if (success) {
                        Log.d("lolo", "showSuccessDialog: success");
                    } else {
                        Log.d("lolo", "showSuccessDialog: success");
                    }
                    MyConstants.startMyActivity(mContext, ShowImagesActivity.class);
                }).show();
    }

    /**
     * On OK, reloads the PDF list and passes the default storage location to
     * MyConstants.scanMedia.
     */
    private void showErrorDialog() {
        new PromptDialog(this)
                .setDialogType(2)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.erro_merged))
                .setContentText("Error while converting PDF Files")
                .setPositiveListener(getString(R.string.ok), dialog -> {
                    dialog.dismiss();
                    getPdfFiles();
                    MyConstants.scanMedia(mContext, StringUtils.getInstance().getDefaultStorageLocation());
                }).show();
    }

    /**
     * Puts the label back to its prompt text and clears the intent path. The panels are not
     * switched back.
     */
    public void resetView() {
        tvSelectedPath.setText("Select PDF");
        mPath = null;

    }

    @Override
    public void extractionStarted() {
        ll_pdf_to_image.setVisibility(View.GONE);
        ll_animation.setVisibility(View.VISIBLE);
        showProgress();
        // Creates the DocReader folder if missing, opens ShowImagesActivity and finishes this
        // screen, so going back from the images screen does not return here.
        btnOpenPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetView();
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "DocReader");
                boolean success = false;
                if (!file.exists()) {
                    success = file.mkdirs();
                }
                if (success) {
                    Log.d("lolo", "showSuccessDialog: success");
                } else {
                    Log.d("lolo", "showSuccessDialog: success");
                }
                MyConstants.startMyActivity(mContext, ShowImagesActivity.class);
                finish();
            }
        });
    }

    /**
     * Runs a background thread that raises a counter from 0 to 100, one step every 30 ms, which
     * takes about 3 seconds in all. Each step is posted to a Handler bound to the looper of the
     * thread that calls showProgress. The count advances on this timer alone, not on reports from
     * PdfToImages.
     */
    public void showProgress() {
        // Counts the shown percentage from 0 to 100
        final int[] pStatus = {0};
        final Handler handler = new Handler();

        // The one-element array lets both runnables share and change the count while the local
        // variable itself stays final.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (pStatus[0] < 100) {
                    // Update the progress status
                    pStatus[0] += 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The posted runnable reads pStatus[0] when it runs, not when it was
                            // posted, so the text can show a later count than the step that posted
                            // it.
                            percentage.setText(pStatus[0] + "%");

                            // At 100 the congrats panel replaces the progress panel, and a new
                            // Handler hides the congrats animation again 3000 ms later.
                            if (pStatus[0] == 100) {
                                congrats_anim.setVisibility(View.VISIBLE);
                                ll_animation.setVisibility(View.GONE);
                                ll_congrats.setVisibility(View.VISIBLE);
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
                        // Sleep the thread for 30 milliseconds
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void updateView(int imageCount, ArrayList<String> outputFilePaths) {
        resetView();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
