/*
 * Manages a single interstitial ad slot as a process-wide singleton, throttled by the
 * remote-config value Interval in milliseconds. loadAd fills mInterstitialAd using the ad unit id
 * from remote config and retries once on failure. showAd either goes straight to the caller's
 * callback or shows the held ad. The ad's full-screen callbacks then clear the slot, run the
 * caller's callback and may schedule the next load. The static mAdsLoadTime records when an ad
 * last appeared and gates every later showAd. Showing an interstitial also clears the app-open ad
 * state held in AppOpenManager.
 */
package com.velvebex.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialAds {
    public InterstitialAd mInterstitialAd;
    /**
     * Allows one automatic retry per load cycle. It is reset only when a held ad is about to be
     * shown.
     */
    public boolean FailedAdsLoad = false;
    public boolean RepeatAdsLoad = false;
    public static InterstitialAds mInterstitialUtils;
    public AdsCallback mAdsCallback;
    /**
     * Epoch milliseconds of the last ad shown. It is static, so it is shared across all instances.
     */
    public static long mAdsLoadTime;


    /**
     * showAd calls this on every path, either at once when no ad is shown, or after the ad
     * closes or fails to show.
     */
    public interface AdsCallback {
        void onAdClosed();
    }

    public static void scheduleAdLoad(InterstitialAds interstitialAds, Context context) {
        // Waits Interval minus 20 seconds before loading, so the next ad is likely ready by the
        // time the interval check allows another show. Example: an Interval of 60000 gives a 40000
        // ms wait.
        new CountDownTimer(MyApplication.firebaseRemoteConfig.getLong("Interval") - 20000, 1000) {
            @Override
            public void onFinish() {
                interstitialAds.loadAd(context);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    public static InterstitialAds getInstance() {
        if (mInterstitialUtils == null) {
            mInterstitialUtils = new InterstitialAds();
            long currentTimeMillis = System.currentTimeMillis();
            // Moving the last-shown time back by one Interval lets the first showAd call
            // pass the interval check at once.
            mAdsLoadTime = currentTimeMillis - MyApplication.firebaseRemoteConfig.getLong("Interval");
        }
        return mInterstitialUtils;
    }

    public void loadAd(Context context) {
        // Does nothing while a loaded ad is still held, so repeated calls do not replace an ad
        // that has not been shown.
        if (this.mInterstitialAd == null) {
            InterstitialAd.load(context, MyApplication.firebaseRemoteConfig.getString("Interstitial"), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    InterstitialAds.this.mInterstitialAd = null;
                    // Retries only once. The flag stays set after the retry, so a second failure
                    // ends here until showAd resets it.
                    if (!InterstitialAds.this.FailedAdsLoad) {
                        InterstitialAds.this.FailedAdsLoad = true;
                        InterstitialAds.this.loadAd(context);
                    }
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    InterstitialAds.this.mInterstitialAd = interstitialAd;
                }
            });
        }
    }

    public void showAd(Activity activity, AdsCallback adsCallback, boolean reloadAfterDismiss) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: with an Interval of 60000 and the last show 30000 ms ago, 30000 < 60000, so the
        // ad is skipped and the callback runs at once.
        if (currentTimeMillis - mAdsLoadTime < MyApplication.firebaseRemoteConfig.getLong("Interval")) {
            this.mAdsCallback = adsCallback;
            adsCallback.onAdClosed();
            return;
        }
        // When ads are disabled, any held ad stays loaded and the callback runs at once.
        if (MyApplication.adsDisabled) {
            this.mAdsCallback = adsCallback;
            adsCallback.onAdClosed();
            return;
        }
        if (this.mInterstitialAd != null) {
            this.FailedAdsLoad = false;
            // When reloadAfterDismiss is true, the next ad is preloaded after this one is
            // dismissed. A failed showing always preloads.
            this.RepeatAdsLoad = reloadAfterDismiss;
            this.mAdsCallback = adsCallback;
            // These callbacks capture activity and currentTimeMillis from this call, but read
            // mAdsCallback and RepeatAdsLoad from the instance at the moment they fire.
            this.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    InterstitialAds.this.mInterstitialAd = null;
                    if (InterstitialAds.this.mAdsCallback != null) {
                        InterstitialAds.this.mAdsCallback.onAdClosed();
                    }
                    if (InterstitialAds.this.RepeatAdsLoad) {
                        InterstitialAds.scheduleAdLoad(InterstitialAds.this, activity);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    InterstitialAds.this.mInterstitialAd = null;
                    if (InterstitialAds.this.mAdsCallback != null) {
                        InterstitialAds.this.mAdsCallback.onAdClosed();
                    }
                    // Scheduled regardless of RepeatAdsLoad, so a failed show always queues a new
                    // load.
                    InterstitialAds.scheduleAdLoad(InterstitialAds.this, activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The showing is recorded with the time showAd was called, not the time
                    // the ad appeared.
                    InterstitialAds.mAdsLoadTime = currentTimeMillis;
                }
            });
            // Marks any app-open ad as not showing and drops it before the interstitial appears.
            AppOpenManager.isShowingAd = false;
            AppOpenManager.appOpenAd = null;
            this.mInterstitialAd.show(activity);
            return;
        }
        // No ad is ready, so this starts a load for next time and lets the caller continue without
        // waiting.
        loadAd(activity);
        adsCallback.onAdClosed();
    }

    /**
     * Follows the same flow as the three-argument showAd, with adsAllowed acting as an outer
     * switch.
     */
    public void showAd(Activity activity, AdsCallback adsCallback, boolean adsAllowed, boolean reloadAfterDismiss) {
        // When adsAllowed is false, all ad logic is skipped and only the callback runs.
        if (adsAllowed) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - mAdsLoadTime < MyApplication.firebaseRemoteConfig.getLong("Interval")) {
                this.mAdsCallback = adsCallback;
                adsCallback.onAdClosed();
                return;
            }
            if (MyApplication.adsDisabled) {
                this.mAdsCallback = adsCallback;
                adsCallback.onAdClosed();
                return;
            }
            if (this.mInterstitialAd != null) {
                this.FailedAdsLoad = false;
                this.RepeatAdsLoad = reloadAfterDismiss;
                this.mAdsCallback = adsCallback;
                this.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        InterstitialAds.this.mInterstitialAd = null;
                        if (InterstitialAds.this.mAdsCallback != null) {
                            InterstitialAds.this.mAdsCallback.onAdClosed();
                        }
                        if (InterstitialAds.this.RepeatAdsLoad) {
                            InterstitialAds.scheduleAdLoad(InterstitialAds.this, activity);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        InterstitialAds.this.mInterstitialAd = null;
                        if (InterstitialAds.this.mAdsCallback != null) {
                            InterstitialAds.this.mAdsCallback.onAdClosed();
                        }
                        InterstitialAds.scheduleAdLoad(InterstitialAds.this, activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        InterstitialAds.mAdsLoadTime = currentTimeMillis;
                    }
                });
                AppOpenManager.isShowingAd = false;
                AppOpenManager.appOpenAd = null;
                this.mInterstitialAd.show(activity);
                return;
            }
            loadAd(activity);
        }
        // Reached when adsAllowed is false or when no ad was held. In the second case a load has
        // just been started.
        adsCallback.onAdClosed();
    }
}
