/*
 * Shows the most recently produced PDF full-screen and lets the user share it or go back. On
 * creation it resolves the path in MyConstants.lastUpdatedFile into a content Uri, then gives
 * PDFView either that Uri (Android 10 and up) or a plain file Uri built from the path. Sharing
 * turns MyConstants.FILE_URI, or failing that the resolved Uri, back into a filesystem path and
 * wraps it again through FileProvider. Unless MySharedPref reports the product as bought, a
 * shimmer placeholder fills the banner slot until an adaptive AdMob banner loads, and back presses
 * go through an interstitial helper.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.prilaria.manager.filereader.fileconverter.doc_utils.UniversalAds;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ConvertedFileViewer extends AppCompatActivity {
    private PDFView mPDFView;
    /**
     * Handed to UniversalAds.showInterstitial on back press when ads are enabled.
     */
    private LinearLayout ll_PdfProgress;
    private ImageView ivShare;
    private ImageView ivBackpressed;
    ShimmerFrameLayout shimmerFrameLayoutBanner;
    private Context mContext;
    private AdView madView;
    FrameLayout admobContainer;
    private RelativeLayout shimmerBanner;
    /**
     * Read on create and on every back press; true skips both the banner and the interstitial.
     */
    private MySharedPref mySharedPref;
    private ImageView ivMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converted_file_viewer);
        changeColor(R.color.pdf_bg_light);
        mContext = this;
        mySharedPref = new MySharedPref(this);
        // initIds must run before initView, which attaches listeners to the views it looks up.
        initIds();
        initView();
        if (!mySharedPref.getproductBought()) {
            // The shimmer must exist before the banner loads, since both ad callbacks clear
            // shimmerFrameLayoutBanner.
            initShimmerBanner();
            initBannerAdmob();
        }
        try {

            // Cleared first so that, if getUri throws, a Uri left over from an earlier screen is
            // not loaded or shared.
            MyConstants.LAST_UPDATED_URI = null;
            MyConstants.LAST_UPDATED_URI = MyConstants.getUri(getContentResolver(), MyConstants.lastUpdatedFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // From Android 10 the content Uri is used; older versions open the path directly as a file
        // Uri. A failure here is only logged, leaving the viewer blank.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                loadPdfFile(MyConstants.LAST_UPDATED_URI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                loadPdfFile(Uri.fromFile(new File(MyConstants.lastUpdatedFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        ivBackpressed.setOnClickListener(view -> onBackPressed());
        ivShare.setOnClickListener(view -> {
            try {

                // FILE_URI wins when set; otherwise the Uri resolved in onCreate is shared. Either
                // way it is mapped to a real path and wrapped by FileProvider, whose authority
                // must match the provider the app declares, or getUriForFile throws and the
                // exception is only logged.
                if (MyConstants.FILE_URI != null) {
                    String realPathFromURI = getRealPathFromURI(MyConstants.FILE_URI);
                    Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), "com.prilaria.manager.filereader.fileconverter.provider", new File(realPathFromURI));
                    ArrayList<Uri> files = new ArrayList<>();
                    files.add(uriForFile);
                    shareFile(files);
                } else {
                    String realPathFromURI = getRealPathFromURI(MyConstants.LAST_UPDATED_URI);
                    Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), "com.prilaria.manager.filereader.fileconverter.provider", new File(realPathFromURI));
                    ArrayList<Uri> files = new ArrayList<>();
                    files.add(uriForFile);
                    shareFile(files);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends a multi-item share even when the list holds one Uri; the read grant lets the chosen
     * app open content Uris it has no permission for.
     */
    private void shareFile(ArrayList<Uri> files) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/pdf");
        startActivity(Intent.createChooser(intent, "Select app to send message…"));
    }

    private void initIds() {
        admobContainer = findViewById(R.id.adView);
        ll_PdfProgress = findViewById(R.id.ll_PdfProgress);
        mPDFView = findViewById(R.id.pdfView);
        ivShare = findViewById(R.id.ivShare);
        ivBackpressed = findViewById(R.id.ivBackPressed);
    }

    public void changeColor(int resourcesColor) {
        // API 23 and up resolve the colour against the current theme; the early return skips the
        // older call that takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(resourcesColor, getTheme()));
            return;
        }
        getWindow().setStatusBarColor(getResources().getColor(resourcesColor));
    }

    public void loadPdfFile(Uri fileUri) {
        // Opens at the first page with a draggable scroll handle; any load error routes to
        // showErrorDialog.
        mPDFView.fromUri(fileUri)
                .defaultPage(0)
                .scrollHandle(new DefaultScrollHandle(this))
                .onError(throwable -> showErrorDialog()).load();
        mPDFView.getPageCount();
    }

    private void showErrorDialog() {
        // The dialog can't be cancelled. OK closes this screen: a fresh one would load the same
        // file and fail again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("File Corrupted, Can't be loaded.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                    finish();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Without a purchase, super.onBackPressed() is not called here, so the activity stays open
        // unless the interstitial helper finishes it.
        if (!mySharedPref.getproductBought()) {
            UniversalAds.showInterstitial(this, ll_PdfProgress);
        } else {
            super.onBackPressed();
        }
    }

    private void initBannerAdmob() {
        // Built on the application context and added to the container next to the shimmer
        // placeholder.
        madView = new AdView(getApplicationContext());
        madView.setAdUnitId(getResources().getString(R.string.banner_id));
        admobContainer.addView(madView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        madView.setAdSize(adSize);
        madView.loadAd(adRequest);
        // On success the placeholder is cleared and the banner shown; on failure only the
        // placeholder goes, leaving the slot empty.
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
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        // The adaptive size needs the width in dp: for example 1080 px at density 2.625 gives
        // 411.4, truncated to 411.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    private void initShimmerBanner() {
        LayoutInflater layoutInflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null ? getSystemService(Context.LAYOUT_INFLATER_SERVICE) : null);
        // Inflated without a parent; the container is cleared first so the placeholder is its only
        // child until the AdView is added.
        shimmerBanner = (RelativeLayout) layoutInflater.inflate(R.layout.layout_shimmer_banner_new, null);
        shimmerFrameLayoutBanner = shimmerBanner.findViewById(R.id.banner_shimmer_layouts);
        admobContainer.removeAllViews();
        admobContainer.addView(shimmerBanner);
        shimmerFrameLayoutBanner.startShimmer();
    }

    /**
     * Reads the "_data" column of the first row. A null cursor, no row or no such column falls
     * back to the Uri's own path.
     */
    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            return uri.getPath();
        }
        int index = cursor.moveToFirst() ? cursor.getColumnIndex("_data") : -1;
        String path = index >= 0 ? cursor.getString(index) : uri.getPath();
        cursor.close();
        return path;
    }
}
