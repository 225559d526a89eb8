// Stand-in for Google Mobile Ads, which no registry here serves: an ad service, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Nothing to start: the listener is never called, as no ad network is reached. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
