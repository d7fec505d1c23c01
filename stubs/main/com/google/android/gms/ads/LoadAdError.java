/* Stand-in for Google Mobile Ads (not served by Maven Central): no ad ever loads. */
package com.google.android.gms.ads;

/** Every load ends in this: no ad is available for the request. */
public class LoadAdError extends AdError {
    private LoadAdError() {
    }

    public static LoadAdError noFill() {
        return new LoadAdError();
    }
}
