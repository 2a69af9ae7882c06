/*
 * Callbacks for ad caching, display, closing and failure, by location. The stubbed Chartboost
 * never calls the MoreApps, click, reward or request callbacks.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for the Chartboost SDK's callback type; Chartboost (stubs/) calls it as ads load,
 * show and close.
 */
public interface ChartboostDelegate {
    void didCacheInterstitial(String location);
    void didCacheMoreApps(String location);
    void didClickInterstitial(String location);
    void didClickMoreApps(String location);
    void didCloseInterstitial(String location);
    void didCloseMoreApps(String location);
    void didDismissInterstitial(String location);
    void didDismissMoreApps(String location);
    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);
    void didFailToLoadMoreApps(String location, CBError.CBImpressionError error);
    void didDisplayInterstitial(String location);
    void didDisplayMoreApps(String location);
    boolean shouldDisplayInterstitial(String location);
    boolean shouldDisplayMoreApps(String location);
    boolean shouldRequestInterstitial(String location);
    boolean shouldDisplayRewardedVideo(String location);
    void didCacheRewardedVideo(String location);
    void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);
    void didDismissRewardedVideo(String location);
    void didCloseRewardedVideo(String location);
    void didClickRewardedVideo(String location);
    void didCompleteRewardedVideo(String location, int reward);
    void willDisplayVideo(String location);
    void didDisplayRewardedVideo(String location);
    void didFailToRecordClick(String uri, CBError.CBClickError error);
}
