/* Stand-in for Google Mobile Ads (not served by Maven Central): no ad ever loads. */
package com.google.android.gms.ads;

public class AdError {
}
