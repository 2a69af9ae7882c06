package com.jirbo.adcolony;

import android.app.Activity;

/**
 * Stand-in for the AdColony video ad SDK (no ad server is reached). It holds no video until
 * addVideo makes one ready; each AdColonyVideoAd shown takes one.
 */
public class AdColony {
    static int readyVideos = 0;

    public static void configure(Activity activity, String clientOptions, String appId, String zoneIds) {
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }

    public static void addVideo() {
        readyVideos++;
    }
}
