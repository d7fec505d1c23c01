/*
 * Builds a new banner on each call for the screen's container and shows it only after that banner
 * has loaded. A single shared instance is created the first time it is asked for.
 */
package com.velvebex.videoeditor;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/** Shows a banner in a screen's ll_banner_adview; the container is hidden while no banner is loaded. */
public final class BannerAds {
    public static BannerAds mBannerUtils;

    public static BannerAds getInstance() {
        if (mBannerUtils == null) {
            mBannerUtils = new BannerAds();
        }
        return mBannerUtils;
    }

    public void loadBanner(Activity activity, LinearLayout container) {
        // The container is hidden first, so one left visible by an earlier banner stays hidden
        // until this request succeeds. When ads are off, it simply stays hidden.
        container.setVisibility(View.GONE);
        if (MyApplication.adsDisabled) {
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(MyApplication.firebaseRemoteConfig.getString("Banner"));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Old children are removed so that repeated calls on the same container never
                // stack banners.
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                container.setVisibility(View.GONE);
            }
        });
        // The listener is set before loading so that the load result is never missed.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
