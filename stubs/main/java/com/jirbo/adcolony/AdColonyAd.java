package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's ad: tells whether an attempt showed a video. */
public class AdColonyAd {
    boolean shown = false;

    public boolean notShown() {
        return !this.shown;
    }
}
