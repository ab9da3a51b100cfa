/*
 * Lists the device's spreadsheet files, lets the user pick one in a dialog, converts a workbook to
 * PDF with Aspose Cells, and shows a native ad and an adaptive banner. onCreate runs initData
 * first, which sets mContext and queries the media store before any view is bound. initIds then
 * binds the views that initView's listeners and refreshAd's native-ad container need. The convert
 * button reads MyConstants.INVERTED_PATH and the dialog's OK button shows
 * MyConstants.EXCEL_TO_PDF_PATH. Neither value is written in this class, so the shared MyConstants
 * fields carry the selection between tools.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspose.cells.Workbook;
import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_adapter.pdfconvertadapter.PdfInvertAdapter;
import com.prilaria.manager.filereader.fileconverter.doc_model.FileModel;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.Collections;

public class ExcelToPdfActivity extends AppCompatActivity {
    public Context mContext;
    private ImageView imageViewBack;
    private Button btnSelectExcelPdf;
    private Button btnConvertExcel;
    private RecyclerView recyclerViewFilesList;
    public Dialog dialog;
    private FrameLayout container;
    private UnifiedNativeAd nativeAd;
    /**
     * All files on external storage are queried through this media store URI. Each row's ID is
     * appended to the same URI to build that file's content URI.
     */
    private final Uri uri = MediaStore.Files.getContentUri("external");
    /**
     * Null asks the provider for all columns, which getExcelFiles then looks up by name.
     */
    private final String[] projection = null;
    private TextView tvSelectedPath;
    public Cursor allFileCursor;
    /**
     * Null leaves row order to the provider's default. setFileAdapter only reverses whatever order
     * comes back.
     */
    private final String sortOrder = null;
    String title;
    String mimeType;
    /**
     * Despite its name, this holds the DATE_MODIFIED column of the current row.
     */
    long dateAdded;
    String size;
    private ArrayList<FileModel> fileModelArrayList;
    Uri uriFile;
    private PdfInvertAdapter mMyFilesListAdapter;
    private String mPath;
    private FrameLayout admobContainer;
    private AdView madView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_to_pdf);
        // initData must run first because getExcelFiles queries through mContext, which initData
        // assigns.
        initData();
        initIds();
        initView();
        // The native ad is placed into container, so initIds must already have bound it.
        refreshAd();
        initBannerAdmob();
    }

    private void initView() {
        btnSelectExcelPdf.setOnClickListener(view -> {
            view.startAnimation(MyConstants.buttonClick);
            // The picker's one-file slot is shared with the other tools: each opening starts free.
            MyConstants.IS_CB_SELECTED = true;
            showDialog(ExcelToPdfActivity.this);
        });

        btnConvertExcel.setOnClickListener(view -> {
            view.startAnimation(MyConstants.buttonClick);

            if (MyConstants.INVERTED_PATH != null) {
                try {
                    // The workbook is opened from the shared path, not from the path shown in
                    // tvSelectedPath.
                    Workbook workbook = new Workbook(MyConstants.INVERTED_PATH);
                    // A failure while loading or saving is printed and told to the user.
                    workbook.save(StringUtils.getInstance().getDefaultStorageLocation() + "excel_converted.pdf", 13);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyConstants.showToast(mContext, "File Parsing Error");
                }
            } else {

                MyConstants.showToast(mContext, "No Excel file Selected");
            }

        });

        imageViewBack.setOnClickListener(view -> {
            view.startAnimation(MyConstants.buttonClick);
            // The shared tool flag is cleared before leaving, so later screens do not see this
            // tool as active.
            MyConstants.IS_EXCEL_TO_PDF = false;
            onBackPressed();
        });
    }

    private void initIds() {
        imageViewBack = findViewById(R.id.iv_back);
        container = findViewById(R.id.container);
        btnSelectExcelPdf = findViewById(R.id.btnSelectExcel);
        btnConvertExcel = findViewById(R.id.btnConvertExcel);
        tvSelectedPath = findViewById(R.id.tv_selected_pdf);
    }

    private void initData() {
        mContext = this;
        // One dialog is created per activity and reused. showDialog sets its content view again on
        // each opening.
        dialog = new Dialog(mContext);
        getExcelFiles();
    }

    public void showDialog(Activity activity) {
        // With cancel off, the back key and outside touches do not close the dialog. Only the
        // close icon or OK dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rv_dialog_pdf);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        ImageView iv_closedialog = dialog.findViewById(R.id.iv_closedialog);
        iv_closedialog.setOnClickListener(view -> {
            dialog.dismiss();
        });
        btnOk.setOnClickListener(view -> {
                view.startAnimation(MyConstants.buttonClick);

            try {
                // The label is built as a leading space, the shared path, then " Selected". A
                // failure is printed and the dialog still closes.
                tvSelectedPath.setText(" " + MyConstants.EXCEL_TO_PDF_PATH + " Selected");
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        // The recycler is looked up again after each setContentView because the layout is inflated
        // anew each time.
        recyclerViewFilesList = dialog.findViewById(R.id.recycler);
        setFileAdapter();

        recyclerViewFilesList.setOnClickListener(view -> {
            view.startAnimation(MyConstants.buttonClick);
            dialog.dismiss();
        });

        dialog.show();
    }


    private void initBannerAdmob() {
        admobContainer = findViewById(R.id.adView);


        // Create a new ad view.
        madView = new AdView(getApplicationContext());
        madView.setAdUnitId(getResources().getString(R.string.banner_id));
        // Clearing the container first keeps at most one banner in it, even if this runs again.
        admobContainer.removeAllViews();
        admobContainer.addView(madView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();

        // The size is set before loadAd, since the request is sized from it.
        madView.setAdSize(adSize);
        // Start loading the ad in the background.
        madView.loadAd(adRequest);
        madView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is only made visible once an ad has actually arrived.
                madView.setVisibility(View.VISIBLE);
            }
        });
    }





    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels are converted to density-independent units. For example, 1080 px at density 2.625
        // gives 411.43, which the cast truncates to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each asset view is registered with the ad view so the SDK can attribute clicks and
        // impressions to it.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets may be missing, so check before trying to display them.
        if (nativeAd.getBody() == null)
            adView.getBodyView().setVisibility(View.INVISIBLE);
        else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getCallToAction() == null)
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getMediaContent() == null) {

            adView.getMediaView().setVisibility(View.GONE);
        } else {

            adView.getMediaView().setVisibility(View.VISIBLE);
        }


        // Tells the Google Mobile Ads SDK that the native ad view is populated with this native ad.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // Lifecycle callbacks are only attached when the ad carries video. The end callback does
        // nothing beyond the default.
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
        Resources res = getResources();
        AdLoader.Builder builder = new AdLoader.Builder(this, res.getString(R.string.native_ad_unit_id));

        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            // The loaded ad is kept in a field, and each new one replaces the container's
            // contents.
            nativeAd = unifiedNativeAd;

            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.unified_native_ad, null);

            populateUnifiedNativeAdView(unifiedNativeAd, adView);
            container.removeAllViews();
            container.addView(adView);

        });

        // Custom mute is requested, so the ad may offer its own mute reasons.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setRequestCustomMuteThisAd(true).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // A failed load shows the numeric error code as a toast, and the container is left
                // unchanged.
                Toast.makeText(mContext,errorCode+"",Toast.LENGTH_SHORT).show();

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void getExcelFiles() {
        fileModelArrayList = new ArrayList<>();

        // Only rows whose MIME type equals one of these two constants are returned.
        String[] selectionArgs = {MyConstants.xls, MyConstants.xlsx};

        allFileCursor = mContext.getContentResolver().query(uri, projection, "mime_type=? OR mime_type=?", selectionArgs, sortOrder);

        // A null cursor leaves the list empty, and the dialog then shows no files.
        if (allFileCursor == null) {
            return;
        }

        // Each lookup throws IllegalArgumentException if the provider result lacks that column.
        int columnIndexID = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
        int columnIndexForMine_TYPE = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
        int columnIndexDATE_MODIFIED = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
        int columnIndexFor_TITLE = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
        int columnIndexFor_SIZE = allFileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);

        if (allFileCursor != null) {
            if (allFileCursor.getCount() >= 0) {
                if (allFileCursor.moveToFirst()) {
                    do {
                        String id = allFileCursor.getString(columnIndexID);
                        // For example, an ID of "42" yields the external files URI with "/42"
                        // appended.
                        uriFile = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), id);
                        mimeType = allFileCursor.getString(columnIndexForMine_TYPE);
                        title = allFileCursor.getString(columnIndexFor_TITLE);
                        size = allFileCursor.getString(columnIndexFor_SIZE);
                        // DATE_MODIFIED is read as a long, counted in seconds as the media store
                        // defines it.
                        dateAdded = allFileCursor.getLong(columnIndexDATE_MODIFIED);


                        // One model is added per row, in cursor order. The size stays the string
                        // the cursor returned.
                        fileModelArrayList.add(new FileModel(title, mimeType, size, dateAdded, uriFile, false, null));

                    } while (allFileCursor.moveToNext());

                }
                // The cursor is closed after the loop, including when moveToFirst finds no rows.
                allFileCursor.close();
            }
        }
    }

    private void setFileAdapter() {
        // The adapter gets a reversed copy; the loaded list keeps its order, so every opening of
        // the dialog shows the same order.
        ArrayList<FileModel> reversed = new ArrayList<>(fileModelArrayList);
        // For example, a loaded list [A, B, C] reaches the adapter as [C, B, A].
        Collections.reverse(reversed);
        // A new layout manager is set each time because the recycler comes from the freshly set
        // dialog layout.
        recyclerViewFilesList.setLayoutManager(new LinearLayoutManager(this));
        mMyFilesListAdapter = new PdfInvertAdapter(reversed, this);
        recyclerViewFilesList.setAdapter(mMyFilesListAdapter);

    }


}
