/*
 * Loads one native ad for the ad unit id in a string resource and, once it arrives, inflates the
 * ad layout, fills it and puts it into the given placeholder, then makes the given container
 * visible. ShowAds returns as soon as the request is sent; the fill and swap happen later in the
 * load callback. A failed load leaves the placeholder and the container unchanged.
 * populateNativeAdView first registers each asset view, then for each optional asset either hides
 * its view or sets its content and shows it, and registers the ad with the view last.
 */
package com.example.main.heartcareactvityproject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdMethod {
    /**
     * The context inflates the ad layout and supplies the ad unit id string; the caller hides the
     * container beforehand, so it becomes visible only after a successful load.
     */
    public static void ShowAds(Context context, FrameLayout fl_adplaceholder, LinearLayout linearads){
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.natives1));
        builder.forNativeAd(
                nativeAd -> {
                    // The layout is inflated without a parent. removeAllViews runs before addView,
                    // so repeated loads into the same placeholder keep only the newest ad.
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context ).inflate(R.layout.ad_app_install, null);
                    populateNativeAdView(nativeAd, adView,context);
                    fl_adplaceholder.removeAllViews();
                    fl_adplaceholder.addView(adView);
                    linearads.setVisibility(View.VISIBLE);
                });

        // Default video options are passed on through the native ad options; no video setting is
        // changed.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // A load failure is ignored: no retry, and the container stays hidden.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }
    private static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, Context context) {
        // Each asset view is registered with the NativeAdView first, because the getters used
        // below return exactly these registered views, or null when an id is missing from the
        // layout.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        // A missing text asset makes its view INVISIBLE, which keeps its space in the layout,
        // while a missing icon below uses GONE and collapses it.
        if (nativeAd.getBody() == null) {

            if (adView.getBodyView() != null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getBodyView() != null) {
                adView.getBodyView().setVisibility(View.VISIBLE);
            }
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // Example: an ad with no call to action hides the button but leaves its place empty, and
        // the other assets keep their positions.
        if (nativeAd.getCallToAction() == null) {

            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
            }
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            if (adView.getIconView() != null) {
                adView.getIconView().setVisibility(View.GONE);
            }
        } else {

            if (adView.getIconView() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {

            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.VISIBLE);
            }
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            if (adView.getStoreView() != null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getStoreView() != null) {
                adView.getStoreView().setVisibility(View.VISIBLE);
            }
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating is a Double in the ad and is converted with floatValue for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            if (adView.getStarRatingView() != null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            }
        } else {


            if (adView.getStarRatingView() != null) {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
            }

            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            if (adView.getAdvertiserView() != null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getAdvertiserView() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            }

            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Called after every asset view has its content, so the ad is registered with a fully
        // filled view.
        adView.setNativeAd(nativeAd);


        // Video lifecycle callbacks are attached only when the media content actually holds video;
        // the end callback only calls the default implementation.
        if (nativeAd.getMediaContent() != null) {

            VideoController vc = nativeAd.getMediaContent().getVideoController();

            if (vc.hasVideoContent()) {


                vc.setVideoLifecycleCallbacks(
                        new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {

                            super.onVideoEnd();
                        }
                    });
            }
        }
    }
}
