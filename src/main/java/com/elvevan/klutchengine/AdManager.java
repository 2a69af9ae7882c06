/*
 * Runs a fallback chain of interstitial and video ads across Chartboost, AdColony and AdMob, and
 * reports one success or failure to KEGame.onShowAdComplete. showNextAd advances the static adStep
 * and starts the network for that step. SDK callbacks come back through the static instance into
 * onAdShown, which resets the step and reports true, or into onAdFailed, which calls showNextAd
 * for the next step. When the last step fails, the step is reset and false is reported. Lifecycle
 * methods forward to the SDKs, while onResume and the AdMob close callback keep one AdMob
 * interstitial preloaded, guarded by cachingAdMob and adMobLoaded.
 */
package com.elvevan.klutchengine;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.util.HashMap;

public class AdManager {
	private KEActivity activity;
	/**
	 * Set by each constructor; every SDK callback reaches the manager through getInstance, so the
	 * most recently constructed AdManager receives them.
	 */
	private static AdManager instance;
	/**
	 * Position in the fallback chain: -1 means no attempt is under way, 0 to 3 pick a network, and
	 * 4 means give up; it is static, so it is shared across instances.
	 */
	private static int adStep = -1;
	/**
	 * Chartboost location passed to the show calls; step 3 uses it with "Static" appended.
	 */
	private String adKey = "";
	/**
	 * True while an AdMob load request is outstanding, so cacheAdMob does not issue a second load.
	 */
	boolean cachingAdMob = false;
	/**
	 * True from onAdLoaded until the loaded ad is closed; step 2 shows AdMob only while this is
	 * set.
	 */
	boolean adMobLoaded = false;
	
	public AdManager(KEActivity act){
		activity = act;
		instance = this;
	}
	
	public static AdManager getInstance(){
		return instance;
	}
	
	public void setAdKey(String key){
		KEActivity.log("Setting AdKey to " + key);
		adKey = key;
	}
	
	/**
	 * AdMob is set up first because cacheAdMob, called from onResume, dereferences adMobView and
	 * would throw a NullPointerException if initAdMob had not run.
	 */
	void initSdks(){
		initAdMob();
		Chartboost.startWithAppId(activity, activity.getChartboostAppId(), activity.getChartboostAppSig());
		Chartboost.setImpressionsUseActivities(true);
		Chartboost.onCreate(activity);
		Chartboost.setDelegate(chartboostDelegate);
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		AdColony.configure(activity, activity.getAdColonyVerInfo(), activity.getAdColonyAppId(), activity.getAdColonyZones());
	}
	
	protected void onStart(){
		Chartboost.onStart(activity);
		// Chartboost's automatic caching is switched off again on every start.
		Chartboost.setAutoCacheAds(false);
	}
	
	protected void onPause(){
		Chartboost.onPause(activity);
		AdColony.pause();
	}
	
	protected void onResume(){
		Chartboost.onResume(activity);
		AdColony.resume(activity);
		// Each resume tries to preload an AdMob interstitial for step 2; the guard inside
		// cacheAdMob keeps repeated resumes to at most one outstanding request.
		cacheAdMob();
	}
	
	public void onStop() {
		Chartboost.onStop(activity);
	}

	public void onDestroy() {
		Chartboost.onDestroy(activity);
	}
	
	public boolean onBackPressed(){
		return Chartboost.onBackPressed();
	}
	
	public void resetAdStep(){
		// The next showNextAd then begins at step 0, Chartboost.
		adStep = -1;
	}
	
	// Tries each ad network in turn: Chartboost, AdColony, AdMob, static Chartboost, then gives up
	public void showNextAd() {
		// Each call handles exactly one step. A first call moves -1 to 0 and shows Chartboost. If
		// that load fails, onAdFailed moves the chain to 1 (AdColony), then 2 (AdMob), then 3
		// (static Chartboost), and a failure there reaches 4.
		adStep++;
		
		// The step is reset before false is reported, so the next request starts over at
		// Chartboost.
		if(adStep == 4){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("AdType", "NoneAvailable");
			KEActivity.logFlurryEvent("ShowVideoAd", params);
			
			KEActivity.log("no available ads - bailing");
			resetAdStep();
			KEGame.onShowAdComplete(false);
			return;
		}
		
		if(adStep == 2){
			KEActivity.log("trying AdMob Ad");
			// With nothing cached, onAdFailed is called synchronously, so this same call goes on
			// to step 3 without waiting for a callback; this step logs no Flurry event of its own.
			if(adMobLoaded){
				KEActivity.log("we have an AdMob Ad");
				// The show is posted to the UI thread rather than made here, and ShowAdMobTask
				// checks isLoaded again before showing.
				activity.runOnUiThread(new ShowAdMobTask(adMobView));
			} else {
				KEActivity.log("no AdMob cached - moving on");
				onAdFailed();
			}
			return;
		}
		
		if(adStep == 0){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("AdType", "Chartboost");
			KEActivity.logFlurryEvent("ShowVideoAd", params);
			
			KEActivity.log("trying Chartboost Ad for key:" + adKey);
			// Only the "ChestScreen" key uses a rewarded video; every other key shows an
			// interstitial. The result arrives later through chartboostDelegate.
			if(adKey.equals("ChestScreen")){
				Chartboost.showRewardedVideo(adKey);
			} else {
				Chartboost.showInterstitial(adKey);
			}
			return;
		}
		
		if(adStep == 1){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("AdType", "AdColony");
			KEActivity.logFlurryEvent("ShowVideoAd", params);
			
			KEActivity.log("trying AdColony Ad");
			// The outcome arrives in adColonyListener.onAdColonyAdAttemptFinished.
			new AdColonyVideoAd().withListener(adColonyListener).show();
			return;
		}
		
		if(adStep == 3){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("AdType", "Chartboost_Static");
			KEActivity.logFlurryEvent("ShowVideoAd", params);
			
			// For example, key "ChestScreen" becomes "ChestScreenStatic".
			String key = adKey +"Static";
			KEActivity.log("trying Static Chartboost Ad for key:" + key);
			Chartboost.showInterstitial(key);
			return;
		}
	}
	
	/**
	 * Success path: the completion callback of every network lands here, and resetting first makes
	 * the next request restart the chain.
	 */
	public void onAdShown(){
		KEActivity.log("onAdShowSuccess");
		resetAdStep();
		KEGame.onShowAdComplete(true);
	}
	
	/**
	 * Failure path: re-entering showNextAd increments adStep, which moves the chain to the next
	 * network.
	 */
	public void onAdFailed(){
		KEActivity.log("onAdShowFailure");
		showNextAd();
	}
	
	private AdColonyAdListener adColonyListener = new AdColonyAdListener() {

		@Override
		public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
			// A skipped attempt advances the chain; a played one finishes it with success.
			if(ad.notShown()){
				KEActivity.log("AdColony not shown");
				AdManager.getInstance().onAdFailed();
			} else {
				KEActivity.log("AdColony ad shown");
				AdManager.getInstance().onAdShown();
			}
		}

		@Override
		public void onAdColonyAdStarted(AdColonyAd ad) {
			
		}
	};
	
	/**
	 * Only the two dismiss callbacks report success, and only the interstitial and rewarded-video
	 * load failures advance the chain. Every other callback only logs, printing a null location as
	 * "null".
	 */
	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate()
	{
		@Override
		public void didCacheInterstitial( String location ) {
			KEActivity.log("Chartboost didCacheInterstitial:" + (location == null?"null":location));
		}

		@Override
		public void didCacheMoreApps( String location ) {
			KEActivity.log("Chartboost didCacheMoreApps:" + (location == null?"null":location));
		}

		@Override
		public void didClickInterstitial( String location ) {
			KEActivity.log("Chartboost didClickInterstitial:" + (location == null?"null":location));
		}

		@Override
		public void didClickMoreApps( String location ) {
			KEActivity.log("Chartboost didClickMoreApps:" + (location == null?"null":location));
		}

		@Override
		public void didCloseInterstitial( String location ) {
			KEActivity.log("Chartboost didCloseInterstitial key:" + (location == null?"null":location));
		}

		@Override
		public void didCloseMoreApps( String location ) {
			KEActivity.log("Chartboost didCloseMoreApps:" + (location == null?"null":location));
		}

		@Override
		public void didDismissInterstitial( String location ) {
			KEActivity.log("Chartboost didDismissInterstitial:" + (location == null?"null":location));
			AdManager.getInstance().onAdShown();
		}

		@Override
		public void didDismissMoreApps( String location ) {
			KEActivity.log("Chartboost didDismissMoreApps:" + (location == null?"null":location));
		}

		@Override
		public void didFailToLoadInterstitial( String location, CBError.CBImpressionError error ) {
			KEActivity.log("Chartboost didFailToLoadInterstitial key:" + (location == null?"null":location) + " Error:" + error.name());
			AdManager.getInstance().onAdFailed();
		}

		@Override
		public void didFailToLoadMoreApps( String location, CBError.CBImpressionError error ) {
			KEActivity.log("Chartboost didFailToLoadMoreApps key:" + (location == null?"null":location) + " Error:" + error.name());
		}

		@Override
		public void didDisplayInterstitial( String location ) {
			KEActivity.log("Chartboost didDisplayInterstitial:" + (location == null?"null":location));
		}
		
		@Override
		public void didDisplayMoreApps( String location ) {
			KEActivity.log("Chartboost didDisplayMoreApps:" + (location == null?"null":location));
		}
		
		// All four should* callbacks return true, so Chartboost is never blocked from requesting
		// or displaying.
		@Override
		public boolean shouldDisplayInterstitial(String location){
			KEActivity.log("Chartboost shouldDisplayInterstitial:" + (location == null?"null":location));
			return true;
		}
		
		@Override
		public boolean shouldDisplayMoreApps(String location){
			KEActivity.log("Chartboost shouldDisplayMoreApps:" + (location == null?"null":location));
			return true;
		}
		
		@Override
		public boolean shouldRequestInterstitial(String location){
			KEActivity.log("Chartboost shouldRequestInterstitial:" + (location == null?"null":location));
			return true;
		}
		
		@Override
		public boolean shouldDisplayRewardedVideo(String location) {
			KEActivity.log("Chartboost shouldDisplayRewardedVideo:" + (location == null?"null":location));
			return true;
		}
		
		@Override
		public void didCacheRewardedVideo(String location) {
			KEActivity.log("Chartboost didCacheRewardedVideo:" + (location == null?"null":location));
			
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			KEActivity.log("Chartboost didFailToLoadRewardedVideo key:" + (location == null?"null":location) + " Error:" + error.name());
			AdManager.getInstance().onAdFailed();
		}

		@Override
		public void didDismissRewardedVideo(String location) {
			KEActivity.log("Chartboost didDismissRewardedVideo:" + (location == null?"null":location));
			AdManager.getInstance().onAdShown();
		}

		@Override
		public void didCloseRewardedVideo(String location) {
			KEActivity.log("Chartboost didCloseRewardedVideo key:" + (location == null?"null":location));
		}

		@Override
		public void didClickRewardedVideo(String location) {
			KEActivity.log("Chartboost didClickRewardedVideo:" + (location == null?"null":location));
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			KEActivity.log("Chartboost didCompleteRewardedVideo:" + (location == null?"null":location) + " Reward:"+reward);
		}
		
		@Override
		public void willDisplayVideo(String location){
			KEActivity.log("Chartboost willDisplayVideo:" + (location == null?"null":location));
		}
		
		@Override
		public void didDisplayRewardedVideo(String location) {
			KEActivity.log("Chartboost didDisplayRewardedVideo:" + (location == null?"null":location));
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
			KEActivity.log("Chartboost didFailToRecordClick key:" + (uri == null?"null":uri) + " Error:" + error.name());
		}
	};
	
	///////////////////ADMOB STUFF//////////////////
	
	private InterstitialAd adMobView;

	private AdListener adMobListener = new AdListener() {

		@Override
		public void onAdLoaded() {
			KEActivity.log("AdMob: onAdLoaded");
			cachingAdMob = false;
			adMobLoaded = true;
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			KEActivity.log("AdMob: onAdFailedToLoad - errorCode: " + errorCode);
			// Only the in-flight flag is cleared, so adMobLoaded stays false and a later
			// cacheAdMob, such as on the next onResume, can request again.
			cachingAdMob = false;
		}

		@Override
		public void onAdOpened() {
			KEActivity.log("AdMob: onAdOpened");
		}

		@Override
		public void onAdClosed() {
			KEActivity.log("AdMob: onAdClosed");
			// Success is reported before adMobLoaded is cleared; the flag must be false before
			// cacheAdMob runs, or its guard would skip the reload.
			AdManager.getInstance().onAdShown();
			adMobLoaded = false;
			AdManager.getInstance().cacheAdMob();
		}

		@Override
		public void onAdLeftApplication() {
			KEActivity.log("AdMob: onAdLeftApplication");
		}
	};

	protected void initAdMob() {
		KEActivity.log("AdMob: init");
		adMobView = new InterstitialAd(activity);
		adMobView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adMobView.setAdListener(adMobListener);
	}
	
	/**
	 * A load is issued only when no request is pending and no ad is ready, so at most one AdMob
	 * interstitial is cached at a time.
	 */
	protected void cacheAdMob() {
		KEActivity.log("AdMob: Trying to cache mCachingAdMob: " + cachingAdMob + " mAdMobLoaded:" + adMobLoaded);
		if(!cachingAdMob && !adMobLoaded){
			KEActivity.log("Requesting AdMob ad");
			cachingAdMob = true;
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adMobView.loadAd(adRequest);
		}
	}
}
