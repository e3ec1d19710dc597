package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for AdMob's full-screen ad: it loads no ad and calls no listener. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
