package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK (no ad server is reached). It holds no ad until
 * cacheInterstitial or cacheRewardedVideo makes one ready at a location. Showing a location with
 * no ad answers a load failure; showing a ready one displays it until the back press dismisses it.
 */
public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> rewardedVideos = new HashSet<String>();
    private static String shownLocation;
    private static boolean shownRewarded;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setImpressionsUseActivities(boolean useActivities) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheInterstitial(String location) {
        interstitials.add(location);
        delegate.didCacheInterstitial(location);
    }

    public static void cacheRewardedVideo(String location) {
        rewardedVideos.add(location);
        delegate.didCacheRewardedVideo(location);
    }

    public static void showInterstitial(String location) {
        if(!interstitials.remove(location)) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
        } else if(delegate.shouldDisplayInterstitial(location)) {
            shownLocation = location;
            shownRewarded = false;
            delegate.didDisplayInterstitial(location);
        }
    }

    public static void showRewardedVideo(String location) {
        if(!rewardedVideos.remove(location)) {
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
        } else if(delegate.shouldDisplayRewardedVideo(location)) {
            shownLocation = location;
            shownRewarded = true;
            delegate.willDisplayVideo(location);
            delegate.didDisplayRewardedVideo(location);
        }
    }

    /** Closes and dismisses the ad on show, if any; true when the press was taken. */
    public static boolean onBackPressed() {
        String location = shownLocation;
        if(location == null) {
            return false;
        }
        shownLocation = null;
        if(shownRewarded) {
            delegate.didCloseRewardedVideo(location);
            delegate.didDismissRewardedVideo(location);
        } else {
            delegate.didCloseInterstitial(location);
            delegate.didDismissInterstitial(location);
        }
        return true;
    }
}
