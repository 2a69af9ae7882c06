package com.elvevan.klutchengine;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Posted to the UI thread by AdManager at step 2. Shows the ad only when isLoaded() returns true.
 */
class ShowAdMobTask implements Runnable {
    private InterstitialAd adMobView;

    public ShowAdMobTask(InterstitialAd view) {
        this.adMobView = view;
    }

    @Override
    public void run() {
        if(this.adMobView != null && this.adMobView.isLoaded()) {
            KEActivity.log("Showing ad for AdMob");
            this.adMobView.show();
        } else {
            KEActivity.log("AdMob - FAILED TO PLAY");
        }
    }
}
