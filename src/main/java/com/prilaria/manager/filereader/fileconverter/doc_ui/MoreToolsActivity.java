/*
 * Shows the PDF tools menu: each tool row starts its own activity, and five of them first set a
 * static flag in MyConstants. Unless getproductBought() reports a purchase, it also fills two ad
 * slots: a native ad in container and an adaptive banner in admobContainer. Each slot first holds
 * a shimmer placeholder, which the ad callbacks later replace or empty. Views are looked up once
 * in initIds, and both initView and the ad methods rely on those fields. The banner placeholder
 * must be in place before the banner loads, because the banner's listener clears
 * shimmerFrameLayoutBanner.
 */
package com.prilaria.manager.filereader.fileconverter.doc_ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilaria.manager.filereader.fileconverter.R;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MyConstants;
import com.prilaria.manager.filereader.fileconverter.doc_utils.MySharedPref;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class MoreToolsActivity extends AppCompatActivity {
    private RelativeLayout shimmer, shimmerBanner;
    private UnifiedNativeAd nativeAd;
    private FrameLayout container;
    ShimmerFrameLayout shimmerFrameLayout, shimmerFrameLayoutBanner;
    private FrameLayout admobContainer;
    private LinearLayout llNativeAd;
    private ImageView iv_ads_tools;
    private RelativeLayout ll_adView;
    private MainActivity myMainActivity;
    private LinearLayout ll_PdfProgress;
    private Context mContext;
    private RelativeLayout rlInvertPdf, rlMergePdf, rlExcelPdf, rlImagetopdf, rlSplitPdf, rlWatermarkPdf, rlCompressPdf, rlPdftoImage;
    private ImageView imageViewBackPressed;
    private MySharedPref mySharedPref;
    private AdView madView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_tools);
        mContext = this;
        mySharedPref = new MySharedPref(mContext);
        // Must run before initView and checkRemoveAds, which use the view fields it fills; calling
        // them first would throw NullPointerException.
        initIds();
        initView();

        // Ad loading starts last. Its callbacks arrive later on the main thread and replace the
        // placeholders that initView and initShimmerBanner put in.
        checkRemoveAds();

    }

    private void checkRemoveAds() {
        // With no purchase recorded, the native ad, the banner placeholder and the banner are
        // started in that order. initShimmerBanner must precede initBannerAdmob, since it clears
        // admobContainer and sets the shimmer field the banner listener uses.
        if (!mySharedPref.getproductBought()) {
            refreshAd();
            initShimmerBanner();
            initBannerAdmob();
        } else {
            // After a purchase both ad areas are set GONE so they take no layout space, and no ad
            // request is made.
            ll_adView.setVisibility(View.GONE);
            llNativeAd.setVisibility(View.GONE);
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null ? getSystemService(Context.LAYOUT_INFLATER_SERVICE) : null);
        // Inflated with a null parent, so the root's layout_ attributes are dropped and container
        // gives it default params on addView.
        shimmer = (RelativeLayout) inflater.inflate(R.layout.shimmer_layout_native, null);


        shimmerFrameLayout = shimmer.findViewById(R.id.shimmer_layout);
        // Clearing first leaves the placeholder as the only child; refreshAd does the same before
        // adding the loaded ad.
        container.removeAllViews();
        container.addView(shimmer);
        shimmerFrameLayout.startShimmer();


        imageViewBackPressed.setOnClickListener(view -> onBackPressed());

        // Invert and image-to-PDF go through openActivity with an extra string argument; the other
        // tools set a MyConstants flag and then call startMyActivity.
        rlInvertPdf.setOnClickListener(view -> MyConstants.openActivity(mContext, InvertPdfActivity.class, MyConstants.FROM_INVERT));
        rlImagetopdf.setOnClickListener(view -> MyConstants.openActivity(mContext, ImagePdfActivity.class, "from_tools"));
        rlCompressPdf.setOnClickListener(view -> {
            // The flag is a static field, set before the launch so it already holds when the next
            // activity starts; nothing in this class clears it.
            MyConstants.IS_FROM_COMPRESSED = true;
            MyConstants.startMyActivity(mContext, PdfCompressActivity.class);
        });
        rlSplitPdf.setOnClickListener(view -> {
            MyConstants.IS_FROM_SPLIT = true;
            MyConstants.startMyActivity(mContext, SplitPdfActivity.class);
        });
        rlWatermarkPdf.setOnClickListener(view -> {
            MyConstants.IS_FROM_WATERMARK = true;
            MyConstants.startMyActivity(mContext, WatermarkPdfActivity.class);
        });
        // The Excel-to-PDF row starts no activity and only shows a toast.
        rlExcelPdf.setOnClickListener(view -> MyConstants.showToast(mContext, "Coming Soon"));
        rlPdftoImage.setOnClickListener(view -> {
            MyConstants.IS_PDF_TO_IMAGE = true;
            MyConstants.startMyActivity(mContext, PdfToImageActivity.class);
        });
        rlMergePdf.setOnClickListener(view -> {
            MyConstants.IS_FROM_MERGE = true;
            MyConstants.startMyActivity(mContext, MergePdfActivity.class);
        });

    }

    private void initIds() {
        llNativeAd = findViewById(R.id.ll_ads);
        iv_ads_tools = findViewById(R.id.iv_ads_tools);
        ll_adView = findViewById(R.id.ll_adView);
        container = findViewById(R.id.container);
        imageViewBackPressed = findViewById(R.id.iv_back);
        rlInvertPdf = findViewById(R.id.rl_invertPdf);
        rlImagetopdf = findViewById(R.id.rl_imagetopdf);
        rlCompressPdf = findViewById(R.id.rl_compressPdf);
        rlSplitPdf = findViewById(R.id.rl_split);
        rlWatermarkPdf = findViewById(R.id.rl_watermark);
        rlMergePdf = findViewById(R.id.rl_merge);
        rlExcelPdf = findViewById(R.id.rl_excel_topdf);
        rlPdftoImage = findViewById(R.id.rl_PdftoImage);
        admobContainer = findViewById(R.id.adView);
        ll_PdfProgress = findViewById(R.id.ll_PdfProgress);
    }

    private void initBannerAdmob() {

        // Built in code rather than from the layout. The ad SDK requires the unit id and size to
        // be set before loadAd is called.
        madView = new AdView(getApplicationContext());
        madView.setAdUnitId(getResources().getString(R.string.banner_id));
        // Added after initShimmerBanner's placeholder, so admobContainer holds the shimmer first
        // and then the banner.
        admobContainer.addView(madView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        madView.setAdSize(adSize);
        madView.loadAd(adRequest);
        madView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // On load the shimmer frame's children are removed, leaving the banner as the
                // visible content of admobContainer.
                shimmerFrameLayoutBanner.removeAllViews();
                madView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure only the placeholder is emptied; the banner view stays in
                // admobContainer with no ad in it.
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
        // The adaptive banner takes its width in dp. For example, a screen 1080 px wide at density
        // 2.75 gives 392.7, which the cast truncates to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Registers the asset views of the unified_native_ad layout with adView, then fills the text
     * assets and sets visibility according to what the ad supplies. A missing body or call to
     * action goes INVISIBLE and keeps its space, while missing media goes GONE and collapses.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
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

        // Called only after every asset view is registered, so the SDK can attach its click and
        // impression tracking to them.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();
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
     * Requests one native ad. On success the shimmer in container is swapped for the filled ad
     * view; on failure the shimmer frame is hidden.
     */
    private void refreshAd() {

        Resources resources = getResources();
        AdLoader.Builder builder;
        builder = new AdLoader.Builder(this, resources.getString(R.string.native_ad_unit_id));

        builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    nativeAd = unifiedNativeAd;
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.unified_native_ad, null);
                    populateUnifiedNativeAdView(unifiedNativeAd, adView);
                    // Removing the placeholder first makes the ad the only child of container.
                    container.removeAllViews();
                    container.addView(adView);
                });


        // Asks the SDK to allow custom mute-this-ad handling for the loaded ad.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setRequestCustomMuteThisAd(true).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the shimmer frame is hidden; its parent layout stays in container.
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
     * Fills admobContainer with the banner placeholder and starts its animation.
     */
    private void initShimmerBanner() {
        LayoutInflater inflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null ? getSystemService(Context.LAYOUT_INFLATER_SERVICE) : null);
        shimmerBanner = (RelativeLayout) inflater.inflate(R.layout.layout_shimmer_banner_new, null);


        shimmerFrameLayoutBanner = shimmerBanner.findViewById(R.id.banner_shimmer_layouts);
        // Any earlier child is removed, so the placeholder comes first and the banner added next
        // sits after it.
        admobContainer.removeAllViews();
        admobContainer.addView(shimmerBanner);
        shimmerFrameLayoutBanner.startShimmer();
    }
}
