/* Stand-in for Google Mobile Ads (not served by Maven Central): no ad ever loads. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The real SDK's code for "no fill": no ad is available for the request. */
    static final int NO_FILL = 3;

    private LoadAdError() {
        super(NO_FILL, "No ad config.");
    }

    public static LoadAdError noFill() {
        return new LoadAdError();
    }
}
