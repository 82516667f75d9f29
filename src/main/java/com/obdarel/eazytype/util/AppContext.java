/*
 * Holds process-wide state as the app's Application subclass: the keyboard, candidate and overlay
 * views, the input service, the current activity, a list of registered activities, and the ads.
 * initAds builds a banner and an interstitial on its first call and then hands over to
 * initInterstitial, which builds the interstitial only if none exists. Both methods record the
 * passed context as currentActivity. initRewardedAd builds its ad with that stored activity, so
 * one of the other two must run first. Both listeners reload after a failed load, and their close
 * handlers start activities or grant ad-free time.
 */
package com.obdarel.eazytype.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.obdarel.eazytype.common.KeyboardView;
import com.obdarel.eazytype.spanish.free.CandidateView;
import com.obdarel.eazytype.spanish.free.DummyIntersitialActivity;
import com.obdarel.eazytype.spanish.free.EazyTypeMain;
import com.obdarel.eazytype.spanish.free.MainActivity;

import java.util.ArrayList;

public class AppContext extends Application {

	public Bitmap cachedBitmap;

	public static ViewGroup rootLayout = null;

	public ViewGroup contentLayout;

	public Activity currentActivity;

	public View contentView;
	/**
	 * Starts at -1; ThemeDialogHelper sets it to 100 when a custom theme is saved.
	 */
	public int resultCode = -1;

	public ThemeModel theme;

	public InterstitialAd interstitialAd;
	InterstitialAd rewardedAd;
	/**
	 * Grows by one on each registerActivity call and nothing here removes entries, so an activity
	 * registered twice appears twice.
	 */
	public ArrayList<Activity> activities = new ArrayList<Activity>();

	public KeyboardView keyboardView;
	public View overlayView;
	public CandidateView candidateView;
	public EazyTypeMain mainService;
	public AdView bannerAd;

	public AdView getBannerAd() {
		return bannerAd;
	}

	public void registerActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * The context must be an Activity; for any other context, such as this Application, the cast
	 * throws ClassCastException.
	 */
	public void initAds(Context context) {
		currentActivity = (Activity) context;
		// The banner and first interstitial are built once per process. initInterstitial then
		// finds the interstitial set and returns.
		if (bannerAd == null) {
			MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
			bannerAd = new AdView(context);
			bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			bannerAd.setAdSize(AdSize.BANNER);

			interstitialAd = new InterstitialAd(currentActivity);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(interstitialListener);
		}

		// Runs on every call; after the first, it only updates currentActivity because
		// interstitialAd is already set.
		initInterstitial(currentActivity);
	}

	/**
	 * Because of the null check, repeated calls keep the first interstitial and only refresh
	 * currentActivity.
	 */
	public void initInterstitial(Context context) {
		currentActivity = (Activity) context;
		if (interstitialAd == null) {
			MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
			interstitialAd = new InterstitialAd(currentActivity);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(interstitialListener);
		}
	}

	AdListener interstitialListener = new AdListener() {

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdClosed() {
			// FLAG_ACTIVITY_NEW_TASK is required because these activities are started from the
			// application context, not from an activity.
			Intent i = new Intent(AppContext.this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

			Intent i1 = new Intent(AppContext.this,
					DummyIntersitialActivity.class);
			i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i1);
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Each failure at once starts a new load of the same interstitial; no counter or delay
			// limits these retries.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("YOUR_TEST_DEVICE_ID").build();
			interstitialAd.loadAd(adRequest);
		}
	};

	/**
	 * A new InterstitialAd replaces any earlier one on every call. It is built with
	 * currentActivity, which is null until initAds or initInterstitial has set it.
	 */
	public void initRewardedAd(Context context) {
		rewardedAd = new InterstitialAd(currentActivity);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		rewardedAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		rewardedAd.loadAd(adRequest);
		rewardedAd.setAdListener(rewardedListener);
	}

	AdListener rewardedListener = new AdListener() {

		@Override
		public void onAdClosed() {
			// Every close of the rewarded ad adds 20 through DefaultWords.addAdFreeTime, which the
			// toast reports as 20 minutes.
			DefaultWords.addAdFreeTime(AppContext.this, 20L);
			Toast.makeText(AppContext.this, "20 minutes Ad free time Rewarded !", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
			// Any exception from setting the unit ID again is printed and ignored, and the reload
			// still runs.
			try {
				rewardedAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			rewardedAd.loadAd(adRequest);

		}
	};

}
