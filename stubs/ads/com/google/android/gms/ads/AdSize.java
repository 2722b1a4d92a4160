// Stand-in for the Google Mobile Ads AdSize: the ad service is not rebuilt; only the two sizes
// the app names.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    public static final AdSize SMART_BANNER = new AdSize();
}
