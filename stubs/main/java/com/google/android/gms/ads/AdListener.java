package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's listener, under the short names the project calls: a() loaded,
 * b() closed, c() left the app, d() opened.
 */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
