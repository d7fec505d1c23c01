/*
 * Gathers the user's ad consent through the User Messaging Platform and starts the Mobile Ads SDK
 * once ads may be requested. setGdrp asks for a consent info update. When the update succeeds, it
 * shows the consent form if one is required, and after the form finishes it starts the SDK if ads
 * are allowed. It also checks right after sending the request, so consent stored from an earlier
 * session lets ads start without waiting for the update. An atomic flag shared by both paths makes
 * the SDK start at most once.
 */
package com.velvebex.videoeditor;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class GdrpDialogMessage {
    Activity mActivity;
    String TAG = "GDRP_DEBUG_CHECK";
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    public GdrpDialogMessage(Activity activity) {
        mActivity=activity;
    }
    public void setGdrp(){
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        consentInformation.requestConsentInfoUpdate(
                mActivity,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            mActivity,
                            loadAndShowError -> {
                                // Consent has been gathered.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                // Runs even when the form failed, because consent given earlier
                                // may still allow ads.
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });
        if (consentInformation.canRequestAds()){
            initializeMobileAdsSdk();
        }
    }
    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller sees false and goes on to
        // initialize.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(mActivity);
    }

}
