/*
 * Keeps one app-wide instance that caches a native ad and hands it to the caller's callback.
 * showAd delivers the cached ad at once and starts loading the next one. If nothing is cached, it
 * sets showAdWhenLoaded so the load listener in loadAd delivers the ad on arrival. loadAd's
 * failure listener retries once with mNativeTestKey, and the mAdFailedToLoad flag limits it to
 * that one retry. Call getInstance before showAd, because the reloads read the static keys that
 * getInstance fills in.
 */
package com.velvebex.videoeditor;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAds {
    /**
     * Set from remote config on every getInstance call. Reloads triggered by showAd and by the
     * load listeners use these fields, not the unitId that was passed to loadAd.
     */
    public static String mNativeKey, mNativeTestKey;
    public static NativeAds mNativeUtils;
    public NativeAd mNativeAd;
    public AdLoader mAdLoader;
    public AdsCallback mAdsCallback;
    public boolean mAdFailedToLoad = false, showAdWhenLoaded = false;

    /**
     * Gets the ad synchronously from showAd, or later from the load listener.
     */
    public interface AdsCallback {
        void onAdShow(NativeAd nativeAd);
    }

    /**
     * Refreshes both keys each time, even when the instance already exists. The instance itself is
     * created lazily on the first call only.
     */
    public static NativeAds getInstance() {
        mNativeKey = MyApplication.firebaseRemoteConfig.getString("Native");
        mNativeTestKey = MyApplication.firebaseRemoteConfig.getString("Native");
        if (mNativeUtils == null) mNativeUtils = new NativeAds();
        return mNativeUtils;
    }

    public void loadAd(final Context context, String unitId) {
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                mNativeAd = nativeAd;
                // A loaded ad is delivered only if a caller is waiting for it. Otherwise it stays
                // in mNativeAd until the next showAd call.
                if (mAdsCallback != null && showAdWhenLoaded) {
                    mAdFailedToLoad = false;
                    showAdWhenLoaded = false;
                    mAdsCallback.onAdShow(nativeAd);
                    loadAd(context, mNativeKey);
                }
            }
        });
        mAdLoader = builder
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // The first failure sets the flag and retries with mNativeTestKey.
                                // If that retry also fails, the flag is already true and loading
                                // stops until a showAd call or a successful delivery clears it.
                                if (!mAdFailedToLoad) {
                                    mAdFailedToLoad = true;
                                    loadAd(context, mNativeTestKey);
                                }
                            }
                        }).build();
        // The builder is rebuilt on every call, so this check looks at the loader that was just
        // built, not at an earlier one.
        if (mAdLoader != null && !mAdLoader.isLoading()) {
            mAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * With a cached ad, the callback runs synchronously and a fresh load starts so a later call
     * has an ad ready. The cached reference is not cleared here, so it is not replaced until a new
     * ad loads.
     */
    public void showAd(final Context context, AdsCallback mAdsCallback) {
        this.mAdsCallback = mAdsCallback;
        if (mNativeAd != null) {
            mAdFailedToLoad = false;
            showAdWhenLoaded = false;
            mAdsCallback.onAdShow(mNativeAd);
            loadAd(context, mNativeKey);
        } else {
            mAdFailedToLoad = false;
            showAdWhenLoaded = true;
            loadAd(context, mNativeKey);
        }
    }

    /**
     * When showAd is false, only the flags change: a cached ad is not shown and no load starts.
     * showAdWhenLoaded still stays set, so an ad loaded later goes to this callback.
     */
    public void showAd(final Context context, AdsCallback mAdsCallback, Boolean showAd) {
        this.mAdsCallback = mAdsCallback;
        if (mNativeAd != null) {
            mAdFailedToLoad = false;
            showAdWhenLoaded = false;
            if (showAd) {
                mAdsCallback.onAdShow(mNativeAd);
                loadAd(context, mNativeKey);
            }
        } else {
            mAdFailedToLoad = false;
            showAdWhenLoaded = true;
            if (showAd) {
                loadAd(context, mNativeKey);
            }
        }
    }
}
