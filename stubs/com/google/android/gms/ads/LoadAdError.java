// Stand-in for Google Mobile Ads, which no registry here serves: an ad service, so no ad ever loads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
