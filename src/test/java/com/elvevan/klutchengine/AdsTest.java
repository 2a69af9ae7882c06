/*
 * Drives the back button and the video ad fallback chain through KEActivity's static entry points.
 * Ads are made ready with Chartboost.cacheInterstitial, AdColony.addVideo and
 * InterstitialAd.addFill. Results are read from ShadowKEGame.calls and from the events logged to
 * FlurryAgent.
 */
package com.elvevan.klutchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;

import org.junit.Test;

import java.util.Arrays;

/** The back button and the video ad chain, from their entries to the engine. */
public class AdsTest extends GameTestCase {
    /**
     * Gives whichever view is currently shown in the content frame, either the game view or a web
     * view.
     */
    private Object content() {
        return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Builds a Flurry entry in the "name {params}" form for a ShowVideoAd event with one AdType
     * parameter.
     */
    private static String ad(String type) {
        return "ShowVideoAd {AdType=" + type + "}";
    }

    @Test
    public void backClosesWebViewThenShownAdThenReachesGame() {
        startEngine();
        KEActivity.openURLInWebView("http://localhost/help");
        assertEquals("http://localhost/help", shadowOf((WebView)content()).getLastLoadedUrl());
        // The first back press closes the web view and puts the game view back.
        activity.onBackPressed();
        assertSame(view, content());

        Chartboost.cacheInterstitial("Menu");
        KEActivity.onShowVideoAd("Menu");
        // This press dismisses the shown interstitial. The frame that follows delivers
        // onShowAdComplete true ahead of update.
        activity.onBackPressed();
        frame();
        // With no ad left to dismiss, the press reaches the engine as handleBackButton, but only
        // on the frame after it.
        activity.onBackPressed();
        assertEquals(Arrays.asList("onShowAdComplete true", "update", "draw"), ShadowKEGame.calls);
        frame();
        assertEquals(Arrays.asList("onShowAdComplete true", "update", "draw", "handleBackButton", "update", "draw"),
                ShadowKEGame.calls);
    }

    @Test
    public void chainFallsBackToStaticThenNoneAndRestartsAtChartboost() {
        FlurryAgent.getEvents().clear();
        // With nothing ready, one request tries Chartboost, AdColony and the static interstitial,
        // then logs NoneAvailable and reports false.
        KEActivity.onShowVideoAd("ChestScreen");
        assertEquals(Arrays.asList("onShowAdComplete false"), ShadowKEGame.calls);

        // The static step looks for an interstitial at the location with "Static" appended.
        Chartboost.cacheInterstitial("ChestScreenStatic");
        KEActivity.onShowVideoAd("ChestScreen");
        activity.onBackPressed();
        Chartboost.cacheRewardedVideo("ChestScreen");
        KEActivity.onShowVideoAd("ChestScreen");
        activity.onBackPressed();

        assertEquals(Arrays.asList("onShowAdComplete false", "onShowAdComplete true", "onShowAdComplete true"),
                ShadowKEGame.calls);
        // Each attempt is logged before it is made. The third request starts again at Chartboost
        // and finds the rewarded video there, instead of continuing where the second request
        // stopped.
        assertEquals(Arrays.asList(ad("Chartboost"), ad("AdColony"), ad("Chartboost_Static"), ad("NoneAvailable"),
                ad("Chartboost"), ad("AdColony"), ad("Chartboost_Static"), ad("Chartboost")), FlurryAgent.getEvents());
    }

    @Test
    public void adColonyThenLoadedAdMobShowAndAdMobCachesOneAtATime() {
        // Chartboost has nothing ready, so the AdColony video is the one that completes this
        // request.
        AdColony.addVideo();
        KEActivity.onShowVideoAd("Level");
        assertEquals(Arrays.asList("onShowAdComplete true"), ShadowKEGame.calls);

        InterstitialAd.addFill();
        InterstitialAd.addFill();
        controller.pause().resume();
        controller.pause().resume();
        // Two fills and two resumes leave one fill unused, so AdMob loads only one ad at a time.
        assertEquals(1, InterstitialAd.getFill());

        KEActivity.onShowVideoAd("Level");
        // The pause and resume calls fall between the two completions. The second completion comes
        // from the loaded AdMob ad, which uses up the last fill.
        assertEquals(Arrays.asList("onShowAdComplete true", "handleBecomeInactive", "handleBecomeActive",
                "handleBecomeInactive", "handleBecomeActive", "onShowAdComplete true"), ShadowKEGame.calls);
        assertEquals(0, InterstitialAd.getFill());
        KEActivity.onShowVideoAd("Level");
        assertEquals("onShowAdComplete true", ShadowKEGame.calls.get(ShadowKEGame.calls.size() - 1));
    }
}
