package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's listener, called by AdColonyVideoAd (stubs/). */
public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);
    void onAdColonyAdStarted(AdColonyAd ad);
}
