package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's video ad. show() plays a ready video through to its end, or
 * finishes the attempt unshown when none is ready.
 */
public class AdColonyVideoAd extends AdColonyAd {
    private AdColonyAdListener listener;

    public AdColonyVideoAd withListener(AdColonyAdListener adListener) {
        this.listener = adListener;
        return this;
    }

    public void show() {
        if(AdColony.readyVideos > 0) {
            AdColony.readyVideos--;
            this.shown = true;
            this.listener.onAdColonyAdStarted(this);
        }
        this.listener.onAdColonyAdAttemptFinished(this);
    }
}
