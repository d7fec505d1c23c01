/* Stand-in for the User Messaging Platform (not served by Maven Central): consent is never required. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
