package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's interstitial (no ad server is reached). The network holds no ad
 * until addFill makes one available; each loadAd takes one, or fails with no fill. A shown ad is
 * watched and closed.
 */
public class InterstitialAd {
    private static int fill = 0;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public static void addFill() {
        fill++;
    }

    public static int getFill() {
        return fill;
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener adListener) {
        this.listener = adListener;
    }

    public void loadAd(AdRequest request) {
        if(fill > 0) {
            fill--;
            this.loaded = true;
            this.listener.onAdLoaded();
        } else {
            this.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void show() {
        if(this.loaded) {
            this.loaded = false;
            this.listener.onAdOpened();
            this.listener.onAdClosed();
        }
    }
}
