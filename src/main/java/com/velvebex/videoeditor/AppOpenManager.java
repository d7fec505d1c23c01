package com.velvebex.videoeditor;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds the app-open ad. Screens clear appOpenAd and isShowingAd before they hand the screen to
 * another app or an interstitial, so no app-open ad shows over them.
 */
public class AppOpenManager {
    public static AppOpenAd appOpenAd = null;
    public static boolean isShowingAd = false;

    public static boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public static void fetchAd() {
        if (MyApplication.adsDisabled || isAdAvailable()) {
            return;
        }
        AppOpenAd.load(MyApplication.getInstance(), MyApplication.firebaseRemoteConfig.getString("AppOpen"), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                appOpenAd = null;
            }
        });
    }
}
