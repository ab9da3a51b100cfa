/*
 * Lets the user pick a PDF from the device's MediaStore list and compress it at a chosen level,
 * with a native ad panel alongside. onCreate binds the views, fills fileModelArrayList from a
 * MediaStore query and requests an ad unless the purchase flag is set. The select button opens a
 * reusable dialog over that list, and its OK button shows MyConstants.COMPRESSED_PATH as the
 * chosen file. The compress button parses the level, builds an output name and hands both to
 * PDFUtils with this activity as callback. pdfCompressionEnded then runs a timed progress
 * animation, toasts the size change and wires the open button to the result viewer.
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
import com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter.PdfCompressAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_interface.OnPDFCompressedInterface;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_utils.FileInfoUtils;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.PDFUtils;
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
import java.util.regex.Pattern;

/**
 * Implements OnPDFCompressedInterface so that PDFUtils.compressPDF can report back through
 * pdfCompressionStarted and pdfCompressionEnded.
 */
public class PdfCompressActivity extends AppCompatActivity implements OnPDFCompressedInterface {


    private Context mContext;
    private Button btnSelectPdf, btnCompressPdf, btnOpenPdf;
    /**
     * Starts as the intent's "path" extra. compressPDF overwrites it with
     * MyConstants.COMPRESSED_PATH, pdfCompressionEnded reads it as the input file, and resetValues
     * clears it.
     */
    private String mPath;
    private ImageView ivCompressFiles;
    private PDFUtils mPDFUtils;
    private File mInput, mOutput;
    private ImageView imageViewBack;
    private String compressionText;
    private EditText pagesInput;
    private FrameLayout container;
    private UnifiedNativeAd nativeAd;
    private MySharedPref mySharedPref;
    /**
     * Both stay null, so the MediaStore query returns every column in the provider's default
     * order.
     */
    private final String[] projection = null;
    private final String sortOrder = null;
    private LinearLayout llNativeAd;
    public Dialog dialog;
    private TextView tvSelectedPath;
    private TextView percentage;
    private final Uri uri = MediaStore.Files.getContentUri("external");
    private PdfCompressAdapter pdfCompressAdapter;
    /**
     * Filled once in getPdfFiles. When it is empty, the select button shows the no-file dialog
     * instead of the list.
     */
    private ArrayList<FileModel> fileModelArrayList;
    private RecyclerView recyclerViewFilesList;
    /**
     * These four fields are scratch values that each cursor row in getPdfFiles overwrites before
     * it builds its FileModel.
     */
    long dateAdded;
    String mimeType;
    String title;
    String size;
    private FrameLayout admobContainer;
    private RelativeLayout shimmer;
    public Cursor allFileCursor;
    Uri uriFile;
    ShimmerFrameLayout shimmerFrameLayout;
    private LinearLayout select_pdf_layout,ll_pdf_to_image,ll_animation,ll_congrats;
    private LottieAnimationView congrats_anim;
    

    MyFileViewerActivity myFileViewerActivity;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_compress);
        mContext = PdfCompressActivity.this;
        mySharedPref = new MySharedPref(mContext);

        // Order matters here: initData adds the shimmer to container and initView uses the
        // buttons, so initIds must run first. initView uses imageViewBack, which initData finds.
        initIds();
        initData();

        initView();
        getPdfFiles();
        checkRemoveAds();

    }



    /**
     * When the product has been bought, the whole ad panel is hidden. Otherwise refreshAd replaces
     * the shimmer placeholder once an ad arrives.
     */
    private void checkRemoveAds() {
        if (!mySharedPref.getproductBought()) {
            refreshAd();
        } else {
            llNativeAd.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Null when the extra is absent, which is why initView sets the label only when a path is
        // present.
        mPath = getIntent().getStringExtra("path");
        mPDFUtils = new PDFUtils(PdfCompressActivity.this);




        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A shimmer placeholder fills the ad container until refreshAd's load callback swaps in
        // the real ad view.
        shimmer = (RelativeLayout) inflater.inflate(R.layout.shimmer_layout_native, null);
        shimmerFrameLayout = shimmer.findViewById(R.id.shimmer_layout);
        container.removeAllViews();
        container.addView(shimmer);
        shimmerFrameLayout.startShimmer();
        imageViewBack = findViewById(R.id.iv_back);
        ivCompressFiles = findViewById(R.id.iv_compress_files);

    }

    private void initView() {
        if (mPath != null) {
            tvSelectedPath.setText(mPath);
        }

        btnSelectPdf.setOnClickListener(view -> {

            // With PDFs present, the IS_CB_SELECTED flag is set before the selection dialog opens.
            if (fileModelArrayList.isEmpty()){
             showNoFileDialog();
            }else{
                MyConstants.IS_CB_SELECTED = true;
                showDialog(PdfCompressActivity.this);
            }

        });

        btnCompressPdf.setOnClickListener(view -> compressPDF());

        imageViewBack.setOnClickListener(view -> onBackPressed());

        // Opens the list of converted files, tagged as coming from the compress screen.
        ivCompressFiles.setOnClickListener(view -> MyConstants.openActivity(mContext, ShowConvertedFilesActivity.class, MyConstants.FROM_COMPRESS));

    }

    private void initIds() {
        // This single Dialog is created once and reused by every call to showDialog.
        dialog = new Dialog(PdfCompressActivity.this);

        llNativeAd = findViewById(R.id.ll_ads);
        container = findViewById(R.id.container);
        btnSelectPdf = findViewById(R.id.btnSelectPdf);
        btnCompressPdf = findViewById(R.id.btnCompressPdf);

        tvSelectedPath = findViewById(R.id.tv_selected_pdf);

        pagesInput = findViewById(R.id.pages);

        select_pdf_layout = findViewById(R.id.select_pdf_layout);
        ll_pdf_to_image = findViewById(R.id.ll_pdf_to_image);
        ll_animation = findViewById(R.id.ll_animation);
        ll_congrats = findViewById(R.id.ll_congrats);
        congrats_anim = findViewById(R.id.congrats_anim);


        btnOpenPdf = findViewById(R.id.btnOpenPdf);
        percentage = findViewById(R.id.percentage);
    }


    /**
     * Registers each asset view before setNativeAd so the SDK can track them. A missing body or
     * call to action is made INVISIBLE, which keeps its layout space, while missing media is GONE
     * and takes no space.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body, call to action and media may be missing, so check before displaying them.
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

        VideoController vc = nativeAd.getVideoController();

        // The video callback only defers to the default end-of-video handling.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Builds a loader for the native ad unit. A loaded ad is inflated, populated and put in place
     * of the container's shimmer. On failure the shimmer is hidden if visible and the container is
     * left as it is.
     */
    private void refreshAd() {
        Resources resources = getResources();

        AdLoader.Builder builder = new AdLoader.Builder(this, resources.getString(R.string.native_ad_unit_id));

        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            nativeAd = unifiedNativeAd;
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.unified_native_ad, null);
            populateUnifiedNativeAdView(unifiedNativeAd, adView);
            container.removeAllViews();
            container.addView(adView);
        });

        // Asks the SDK for custom mute-this-ad support on the loaded ad.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestCustomMuteThisAd(true)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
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

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

    }

    /**
     * Reads the level as a whole number from 1 to 100 and passes 100 minus it as the compression
     * percent. For example, level 70 on a file named Report with the PDF extension gives percent
     * 30 and a destination of the storage location followed by Report_compressed70 and the
     * extension.
     */
    private void compressPDF() {
        String levelString = pagesInput.getText().toString();
        // The source is always the shared selected path, not the intent extra. If nothing was
        // chosen it is null and the request falls through to the invalid-entry snackbar.
        mPath = MyConstants.COMPRESSED_PATH;
        try {
            int level = Integer.parseInt(levelString);
            // Zero, negative numbers and values above 100 reach the snackbar below. Empty or
            // non-numeric text throws NumberFormatException, which ends at the same message.
            if (level <= 100 && level > 0) {
                if (mPath != null) {
                    // The output goes to the storage folder, named from the file name with its
                    // trailing extension, in any letter case, replaced.
                    String destination = StringUtils.getInstance().getDefaultStorageLocation()
                            + new File(mPath).getName().replaceFirst("(?i)" + Pattern.quote(mContext.getString(R.string.pdf_ext)) + "$", "")
                            + "_compressed" + level + mContext.getString(R.string.pdf_ext);
                    int percent = 100 - level;

                    mPDFUtils.compressPDF(mPath, destination, percent, this);
                    // Returning skips the error snackbar, because the outcome now arrives through
                    // pdfCompressionEnded.
                    return;
                }
            }
            StringUtils.getInstance().showSnackbar(this, R.string.invalid_entry);
        } catch (NumberFormatException e) {
            StringUtils.getInstance().showSnackbar(this, R.string.invalid_entry);
        }
    }


    /**
     * A warning-style prompt whose body shows mPath, which may be null here, and whose single
     * button only closes it.
     */
    private void showNoFileDialog(){
    new cn.refactor.lib.colordialog.PromptDialog(this)
            .setDialogType(2)
            .setAnimationEnable(true)
            .setTitleText(getString(R.string.no_pdf_found))
            .setContentText(mPath)
            .setPositiveListener(getString(R.string.pdf_close), dialog -> {
                dialog.dismiss();

            }).show();
}

    @Override
    public void pdfCompressionStarted() {

    }

    @Override
    public void pdfCompressionEnded(String outputPath, Boolean success) {



        // The progress animation runs only when compression succeeded.
        if (success && outputPath != null && mPath != null) {
            ll_pdf_to_image.setVisibility(View.GONE);
            ll_animation.setVisibility(View.VISIBLE);
            showProgress();

            // mPath still holds the source path set by compressPDF, so the toast compares original
            // and compressed sizes.
            mInput = new File(mPath);
            mOutput = new File(outputPath);
            compressionText = String.format(getString(R.string.compress_info),
                    FileInfoUtils.getFormattedSize(mInput),
                    FileInfoUtils.getFormattedSize(mOutput));
            MyConstants.showToast(mContext, compressionText);

            // The open button rescans the storage folder so the new file is indexed, records the
            // folder's most recently modified file, opens the viewer, then finishes and clears the
            // selection.
            btnOpenPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyConstants.scanMedia(mContext, StringUtils.getInstance().getDefaultStorageLocation());
                    try {
                        // Cleared first so that, if the lookup throws, lastUpdatedFile stays null
                        // instead of keeping an older file.
                        MyConstants.lastUpdatedFile = null;
                        MyConstants.lastUpdatedFile = String.valueOf(MyConstants.getLastModifiedFile((new File(StringUtils.getInstance().getDefaultStorageLocation()))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyConstants.startMyActivity(mContext, ConvertedFileViewer.class);
                    finish();
                    resetValues();
                }
            });

        } else {
            StringUtils.getInstance().showSnackbar(this, R.string.encrypted_pdf);
        }
    }

    /**
     * Clears the shared path too, so a later visit to this screen starts without the previous
     * selection.
     */
    private void resetValues() {
        mPath = null;
        MyConstants.COMPRESSED_PATH = null;
        pagesInput.setText(null);
    }

    /**
     * Does the same rescan, record, open and reset steps as the open button, but only after the
     * user confirms a success prompt showing compressionText.
     */
    private void showSuccessDialog() {
        new PromptDialog(this)
                .setDialogType(0)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.success_compressed))
                .setContentText(compressionText)
                .setPositiveListener(getString(R.string.ok), dialog -> {
                    dialog.dismiss();
                    MyConstants.scanMedia(mContext, StringUtils.getInstance().getDefaultStorageLocation());
                    try {
                        MyConstants.lastUpdatedFile = null;
                        MyConstants.lastUpdatedFile = String.valueOf(MyConstants.getLastModifiedFile((new File(StringUtils.getInstance().getDefaultStorageLocation()))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyConstants.startMyActivity(mContext, ConvertedFileViewer.class);
                    finish();
                    resetValues();
                }).show();
    }


    @Override
    public void onBackPressed() {
        // Clears the shared compress flag before the default back handling closes the activity.
        MyConstants.IS_FROM_COMPRESSED = false;
        super.onBackPressed();
    }



    /**
     * Queries the external files table for rows whose mime_type equals MyConstants.pdf. Each row
     * becomes a FileModel holding a content URI built from its _ID, its title, its size as text
     * and its DATE_MODIFIED value. Column indexes are looked up once, before the loop.
     */
    private void getPdfFiles(){
        fileModelArrayList = new ArrayList<>();
        String[] selectionArgs = {MyConstants.pdf};
        allFileCursor = this.getApplicationContext()
                .getContentResolver()
                .query(uri, projection, "mime_type=?", selectionArgs, sortOrder);
        final int idIndex = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        final int mimeTypeIndex = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
        final int dateIndex = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
        final int indexTitle = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
        final int indexSize = allFileCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
        if (allFileCursor != null) {
            // moveToFirst returns false on an empty result, so no rows are read and the list stays
            // empty.
            if (!allFileCursor.isAfterLast() && allFileCursor.moveToFirst()) {
                do {
                    // Appending the row's _ID to the external files URI gives a content URI for
                    // that single file.
                    uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), allFileCursor.getString(idIndex));
                    mimeType = allFileCursor.getString(mimeTypeIndex);
                    title = allFileCursor.getString(indexTitle);
                    size = allFileCursor.getString(indexSize);
                    // The value read here comes from DATE_MODIFIED, even though it is stored in
                    // dateAdded.
                    dateAdded = allFileCursor.getLong(dateIndex);
                    fileModelArrayList.add(new FileModel(title, mimeType, size, dateAdded, uriFile, false,null));
                } while (allFileCursor.moveToNext());
            }
            allFileCursor.close();
        }
    }





    private void setFileAdapter() {
        // The adapter gets a reversed copy; the loaded list keeps its order, so every opening of
        // the dialog shows the same order.
        ArrayList<FileModel> reversed = new ArrayList<>(fileModelArrayList);
        Collections.reverse(reversed);
        // A new layout manager and adapter are set on each opening because showDialog finds a
        // fresh RecyclerView every time.
        recyclerViewFilesList.setLayoutManager(new LinearLayoutManager(PdfCompressActivity.this));
        pdfCompressAdapter = new PdfCompressAdapter(reversed, PdfCompressActivity.this);
        recyclerViewFilesList.setAdapter(pdfCompressAdapter);
    }

    public void showDialog(Activity activity) {
        // Not cancelable, so back presses and outside touches don't close it; only the close icon,
        // the OK button or a list tap dismiss it.
        dialog.setCancelable(false);
        // The dialog is reused, and setting the content again replaces the earlier views
        // and listeners on each opening.
        dialog.setContentView(R.layout.rv_dialog_pdf);

        Button btnDialog = dialog.findViewById(R.id.btnOk);
        ImageView ivClose = dialog.findViewById(R.id.iv_closedialog);
        ivClose.setOnClickListener(view -> dialog.dismiss());
        btnDialog.setOnClickListener(view -> {
            try {

                // Shows whatever MyConstants.COMPRESSED_PATH holds when OK is pressed, then swaps
                // the select layout for the compress options.
                tvSelectedPath.setText(" "+MyConstants.COMPRESSED_PATH+" "+"Selected");
                select_pdf_layout.setVisibility(View.GONE);
                ll_pdf_to_image.setVisibility(View.VISIBLE);


            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        // Looked up after setContentView, so it is the list inside this opening's freshly inflated
        // layout.
        recyclerViewFilesList = dialog.findViewById(R.id.recycler);
        setFileAdapter();

        recyclerViewFilesList.setOnClickListener(view -> {
            MyConstants.showToast(getBaseContext(),"Click");

            dialog.dismiss();

        });
        dialog.show();
    }




/**
 * A background thread raises a counter from 1 to 100, sleeping 30 ms between steps, for about 3
 * seconds in all. Each step posts a UI update through the handler. At 100 the animation layout
 * gives way to the congrats layout, and the Lottie view is hidden 3000 ms later.
 */
public void showProgress(){
    // A one-element array lets the inner runnables change and read the counter, which a plain
    // local variable captured by them could not allow.
    final int[] pStatus = {0};
    // Created on the thread that calls showProgress, so the posted updates run on that thread's
    // looper.
    final Handler handler = new Handler();
    new Thread(new Runnable() {
        public void run() {

            while (pStatus[0] < 100) {
                pStatus[0]++;

                // Update the percentage text; show the congrats view once 100 is reached
                handler.post(new Runnable() {
                    public void run() {

                        // Reads the counter when the runnable runs, not when it was posted, so it
                        // shows the latest value at that moment.
                        percentage.setText(pStatus[0] + "%");


                        if (pStatus[0] == 100){
                            congrats_anim.setVisibility(View.VISIBLE);
                            ll_animation.setVisibility(View.GONE);
                            ll_congrats.setVisibility(View.VISIBLE);

                            // Created inside a posted runnable, so it uses the same looper as the
                            // outer handler.
                            Handler handler = new Handler();

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                 // Hides only the Lottie view and leaves the congrats layout
                                 // showing.
                                 congrats_anim.setVisibility(View.GONE);

                                }
                            },3000);

                        }


                    }


                });
                // The 30 ms pause sets the pace of the count; an interrupt is only logged, and the
                // loop carries on.
                try {
                    // Sleep for 30 milliseconds
                    Thread.sleep(30);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }).start();
}


}
