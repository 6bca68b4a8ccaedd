/*
 * Picks one banner ad network at random by configured weight and adds its view to a caller's
 * layout, moving on to another network when the chosen one reports failure. Callers register each
 * network's parameters with the setParams methods, may set initial weights and locales, and then
 * call startAd. startAd loads weights from SharedPreferences, or from the initial values when none
 * apply, and may start a TSV download whose result onFinishDownload stores for later calls. It
 * then normalizes the weights, draws a network and calls that network's create method. A failure
 * listener removes its view, sets that network's mRequested flag so percentageAd gives it weight
 * 0, and calls startAd again; the chain stops once no network has a positive weight.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.Adlantis.Android.AdlantisView;
import jp.co.cyberagent.AMoAdView;
import jp.co.dorvalio.smarti.android.AdListener2;
import jp.co.imobile.android.a;
import jp.co.imobile.android.bx;
import jp.co.quatevan.smartphone.sdk.QuateVanLayout;
import jp.co.nobot.libAdMaker.AdMakerListener;
import jp.co.nobot.libAdMaker.libAdMaker;
import jp.co.ixvomex.ad.util.MyListItem;
import jp.co.ixvomex.ad.util.ReflectiveCallback;
import jp.co.ixvomex.ad.util.TsvDownloader;

import mediba.ad.sdk.android.MasAdView;

/**
 * Per-network parameters live in mAdItems and weights in mPercentageMap, both keyed by the decimal
 * type number ("1" for AD_TYPE_ADMOB). Locale lists live in mLocaleMap under "Locale_" plus that
 * number.
 */
public class Adprofit {
	/**
	 * randomAd returns this when nothing is picked, and startAd's switch then adds no view.
	 */
	private static final int AD_TYPE_NONE = -1;
	private static final int AD_TYPE_ADMAKER = 3;
	private static final int AD_TYPE_ADMOB = 1;
	private static final int AD_TYPE_JUMPTAP = 5;
	private static final int AD_TYPE_NEND = 4;
	private static final int AD_TYPE_AMOAD = 6;
	private static final int AD_TYPE_ADPAPRI = 7;
	private static final int AD_TYPE_QUATEVAN = 13;
	private static final int AD_TYPE_ADLANTIS = 8;
	private static final int AD_TYPE_MEDIBA = 9;
	private static final int AD_TYPE_IMOBILE = 12;
	private static final int AD_TYPE_INMOBI = 11;
	/**
	 * Upper bound of the preference scan in initPercentageMap, which reads keys "1" through "13".
	 * Numbers without an AD_TYPE constant may be loaded, but randomAd never weighs them.
	 */
	private static final int MAX_AD_TYPE = 13;

	/**
	 * Banner size in density-independent pixels. The create methods multiply it by
	 * DisplayMetrics.density, so at density 1.5 the view is 480 by 75 pixels, and the int cast
	 * truncates any fraction.
	 */
	private static final int LAYOUT_WIDTH = 320;
	private static final int LAYOUT_HEIGHT = 50;

	/**
	 * This preferences file holds the weights, the locale lists, "prevDate" for the last download
	 * and "deviceLocale" for the locale seen at that download.
	 */
	private static final String PREF_NAME = "adprofit";
	private static final String PREFIX_LOCALE = "Locale_";

	/**
	 * Only the setParams methods fill this map. A type with no entry, or an empty one, gets weight
	 * 0 in percentageAd and is never created.
	 */
	private HashMap<String, MyListItem> mAdItems = new HashMap<String, MyListItem>();
	private String mAppId;

	/**
	 * Adds the same amount to every positive weight so that the total comes to 100, clamping any
	 * result below zero to 0; zero entries stay zero and stay unselectable. Example: {50, 30, 0}
	 * sums to 80 with two positive entries, so each gets +10 for {60, 40, 0}, and {90, 30} gets
	 * -10 each for {80, 20}. With no positive entry the array is left as it is.
	 */
	private void adjustPercentage(float[] values) {
		float sum = 0;
		int count = 0;
		for (float value : values) {
			sum += value;
			if (value > 0) count++;
		}
		if (count > 0) {
			// The gap from 100 is split evenly over the positive entries; when the sum is already
			// 100 the fraction is 0 and nothing changes.
			float fraction = (float)((100.0 - sum)/count);
			for (int i = 0; i < values.length; i++) {
				if (values[i] > 0) {
					values[i] += fraction;
					if (values[i] < 0) values[i] = 0;
				}
			}
		}
	}

	/**
	 * Inflates the layout resource registered by setParamsAdLantis. That resource's root must be
	 * an AdlantisView, or the cast throws ClassCastException. No listener is attached here, so
	 * nothing in this method calls startAd again.
	 */
	private void createAdLantis(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("8");
		int resId = Integer.valueOf(item.get("resId"));
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AdlantisView adView = (AdlantisView)inflater.inflate(resId, null);
		// Width and height are scaled by density, as in the other create methods, and the banner
		// is centred horizontally in a LinearLayout parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(LAYOUT_HEIGHT * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(adView, params);
	}

	/**
	 * The view is added to the layout before it is configured. start is called last, after the
	 * listener is registered, so a failure result finds the listener already in place.
	 */
	private void createAdMaker(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("3");
		final libAdMaker adMaker;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		adMaker = new libAdMaker(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(LAYOUT_HEIGHT * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(adMaker, params);

		adMaker.siteId = item.get("siteId");
		adMaker.zoneId = item.get("zoneId");
		adMaker.setUrl(item.get("url"));
		adMaker.setAdMakerListener(new AdMakerListener() {
			@Override
			public void onReceiveAdMaker() {
			}
			@Override
			public void onFailedToReceiveAdMaker(String message) {
				// The view is removed before startAd so the replacement banner does not appear
				// beside it. The flag makes percentageAd return 0 for AdMaker for the rest of this
				// instance's life.
				layout.removeView(adMaker);
				mRequestedAdMaker = true;
				startAd(activity, layout);
			}
		});
		adMaker.start();
	}

	private void createAdMob(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("1");
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The AdView is built at AdSize.BANNER with the publisher id stored by setParamsAdMob.
		final AdView adView = new AdView(activity, AdSize.BANNER, item.get("id"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(LAYOUT_HEIGHT * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(adView, params);
		AdRequest request = new AdRequest();
		// When "testDevice_0" exists, the request switches to testing mode and adds the emulator
		// and then each stored device in index order. The loop stops at the first missing index,
		// so stored keys _0 and _1 add both devices, and the lookup of _2 returns null and ends
		// it.
		String testDevice = item.get("testDevice_0");
		if (testDevice != null) {
			request.setTesting(true);
			request.addTestDevice(AdRequest.TEST_EMULATOR);
			int i = 0;
			while (testDevice != null) {
				request.addTestDevice(testDevice);
		  		testDevice = item.get(String.format("testDevice_%d", ++i));
			}
		}
		// Only onFailedToReceiveAd acts. It removes the view, flags AdMob and asks startAd for
		// another network.
		adView.setAdListener(new AdListener() {
			@Override
			public void onDismissScreen(Ad ad) {
			}
			@Override
			public void onFailedToReceiveAd(Ad ad,
					AdRequest.ErrorCode errorCode) {
				layout.removeView(adView);
				mRequestedAdMob = true;
				startAd(activity, layout);
			}
			@Override
			public void onLeaveApplication(Ad ad) {
			}
			@Override
			public void onPresentScreen(Ad ad) {
			}
			@Override
			public void onReceiveAd(Ad ad) {
			}
		});
		// The listener is registered before loadAd, so an early failure still reaches the
		// fallback.
		adView.loadAd(request);
	}

	private void createAdPapri(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("7");
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int resId = Integer.valueOf(item.get("resId"));
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The inflated root must be the dorvalio AdView type registered through setParamsAdpapri,
		// or the cast fails.
		final jp.co.dorvalio.smarti.android.AdView adView = (jp.co.dorvalio.smarti.android.AdView)inflater.inflate(resId, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(LAYOUT_HEIGHT * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(adView, params);
		adView.setListener(new AdListener2() {
			// A loaded ad is shown explicitly. An empty result and an exception both go through
			// onError.
			@Override
			public void onAdLoaded() {
				adView.show();
			}
			@Override
			public void onAdNothing() {
				onError();
			}
			@Override
			public void onException(Exception e) {
				onError();
			}
			@Override
			public void onInteractiveAdExpand() {
			}

			// Shared failure path: it removes the view, flags AdPapri so it is not drawn again,
			// and lets startAd pick another network.
			private void onError() {
				layout.removeView(adView);
				mRequestedAdPapri = true;
				startAd(activity, layout);
			}
		});
		// Loading starts only after the view is in the layout and the listener is set.
		adView.load();
	}

	private void createAmoAd(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("6");
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Any exception while building or configuring the view is caught, including
		// NumberFormatException from a non-numeric "interval". AmoAd is then flagged and retryAd
		// draws another network.
		try {
			AMoAdView adView = new AMoAdView(activity);
			// Unlike the other networks, this view fills the parent's width and wraps its
			// content's height instead of using the density-scaled 320 by 50 size.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.addView(adView, params);
			adView.setInterval(Integer.valueOf(item.get("interval")));
			adView.setSid(item.get("sid"));
			adView.requestFreshAd();
		}
		catch (Exception e) {
			e.printStackTrace();
			mRequestedAmoAd = true;
			retryAd(activity, layout);
		}
	}

	private void createImobile(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("12");
		int resId = Integer.valueOf(item.get("resId"));
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The inflated root must be an i-mobile AdView, or the cast throws ClassCastException.
		final jp.co.imobile.android.AdView adView = (jp.co.imobile.android.AdView)inflater.inflate(resId, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(LAYOUT_HEIGHT * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(adView, params);
		// Only the onFailed handler of the callback passed here acts. It removes the view, flags
		// i-mobile and calls startAd.
		adView.a(new bx () {
			@Override
			public void onCompleted(a ad, jp.co.imobile.android.AdView view) {
			}
			@Override
			public void onFailed(a ad, jp.co.imobile.android.AdView view) {
				layout.removeView(adView);
				mRequestedImobile = true;
				startAd(activity, layout);
			}
		});
	}

	private void createInMobi(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("11");
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The site id comes from setParamsInMobi, and the numeric argument is used as given.
		final IMAdView adView = new IMAdView(activity, 15, item.get("siteId"));
		IMAdRequest request = new IMAdRequest();
		// Boolean.valueOf yields true only for "true" ignoring case. setParamsInMobi stores the
		// boolean's string form, so the value round-trips.
		request.setTestMode(Boolean.valueOf(item.get("testMode")));
		adView.setIMAdRequest(request);
		adView.setIMAdListener(new IMAdListener() {
			@Override
			public void onAdRequestCompleted(IMAdView view) {
			}
			@Override
			public void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode errorCode) {
				// Only a NO_FILL error removes the view and moves on to another network. Other
				// error codes leave the view in the layout and the InMobi flag unset.
				if (IMAdRequest.ErrorCode.NO_FILL.equals(errorCode)) {
					layout.removeView(view);
					mRequestedInMobi = true;
					startAd(activity, layout);
				}
			}
			@Override
			public void onDismissAdScreen(IMAdView view) {
			}
			@Override
			public void onShowAdScreen(IMAdView view) {
			}
		});
		// The refresh interval is parsed from the string that setParamsInMobi stored from an int.
		adView.setRefreshInterval(Integer.valueOf(item.get("refresh")));
		adView.loadNewAd();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(LAYOUT_HEIGHT * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(adView, params);
	}

	private void createJumptap(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("5");
		// The widget settings are filled from the five strings registered by setParamsJumptap.
		JtAdWidgetSettings settings = JtAdWidgetSettingsFactory.createWidgetSettings();
		settings.setHostURL(item.get("url"));
		settings.setPublisherId(item.get("id"));
		settings.setSpotId(item.get("spotId"));
		settings.setSiteId(item.get("siteId"));
		settings.setLanguage(item.get("language"));
		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// JtException from the JtAdView constructor is caught. Jumptap is flagged and retryAd
		// draws another network.
		try {
			final JtAdView adView = new JtAdView(activity, settings);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(LAYOUT_HEIGHT * metrics.density));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			adView.setAdViewListener(new JtAdViewListener() {
				public void onInterstitialDismissed(JtAdView view, int id) {
				}
				public void onFocusChange(JtAdView view, int id, boolean hasFocus) {
				}
				// Both "no ad found" and an ad error take the same fallback path.
				public void onNoAdFound(JtAdView view, int id) {
					onError();
				}
				public void onNewAd(JtAdView view, int id, String content) {
				}
				public void onAdError(JtAdView view, int id, int code) {
					onError();
				}
				// removeView is wrapped so that any exception from it still lets the flag be set
				// and startAd run.
				private void onError() {
					try {
						layout.removeView(adView);
					}
					catch (Exception e) {}
					mRequestedJumptap = true;
					startAd(activity, layout);
				}
			});
			layout.addView(adView,params);
		}
		catch (JtException e) {
			e.printStackTrace();
			mRequestedJumptap = true;
			retryAd(activity, layout);
		}
	}

	private void createMediba(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("9");
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int resId = Integer.valueOf(item.get("resId"));
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The inflated root must be a MasAdView, or the cast fails.
		final MasAdView adView = (MasAdView)inflater.inflate(resId, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(LAYOUT_HEIGHT * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(adView, params);
		// Failure of the first ad and failure of a refreshed ad both remove the view, flag Mediba
		// and call startAd. Successful receipts do nothing.
		adView.a(new MedibaListener("Mediba by Adprofit") {
			@Override
			public void onFailedToReceiveAd(MasAdView view) {
				layout.removeView(adView);
				mRequestedMediba = true;
				startAd(activity, layout);
			}
			@Override
			public void onFailedToReceiveRefreshedAd(MasAdView view) {
				layout.removeView(adView);
				mRequestedMediba = true;
				startAd(activity, layout);
			}
			@Override
			public void onReceiveAd(MasAdView view) {
			}
			@Override
			public void onReceiveRefreshedAd(MasAdView view) {
			}
		});
	}

	private void createQuateVan(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("13");
		// The "width" value comes from setParamsQuateVan and is a plain int string.
		int maxWidth = Integer.valueOf(item.get("width"));
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		QuateVanLayout view = new QuateVanLayout(activity);
		// init runs before maxWidth is assigned, so a positive configured width is the last value
		// written.
		view.init(activity);
		// A width of 0 or less keeps the QuateVanLayout's own maxWidth.
		if (maxWidth > 0) view.maxWidth = maxWidth;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(LAYOUT_HEIGHT * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(view, params);
	}

	/**
	 * Shows a bundled HTML page in a WebView with JavaScript enabled. No load or failure listener
	 * is attached, so this path never calls startAd again.
	 */
	private void createNend(final Activity activity, final ViewGroup layout) {
		MyListItem item = mAdItems.get("4");
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String htmlName = item.get("htmlName");
		WebView view = new WebView(activity);
		// The height here is 48 dp rather than LAYOUT_HEIGHT, so at density 2.0 the view is 640 by
		// 96 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(LAYOUT_WIDTH * metrics.density), (int)(48 * metrics.density));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		view.setVerticalScrollbarOverlay(true);
		view.setHorizontalScrollbarOverlay(true);
		view.getSettings().setJavaScriptEnabled(true);
        view.loadUrl("file:///android_asset/" + htmlName);
		layout.addView(view, params);
	}

	/**
	 * Rebuilds mPercentageMap and mLocaleMap from preferences for the device's current locale. It
	 * falls back to the initial values when no stored entry applies, and starts a download when
	 * the stored data is missing, stale or was saved under another locale.
	 */
	private void initPercentageMap(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		HashMap<String, Float> map = new HashMap<String, Float>();
		HashMap<String, String> localeMap = new HashMap<String, String>();
		String deviceLocale = Locale.getDefault().toString();
		for (int i = 1; i <= MAX_AD_TYPE; i++) {
			String name = ""+i;
			float percentage;
			// getFloat throws ClassCastException when the key was stored as an int, and the int
			// value is then widened to float.
			try {
				percentage = pref.getFloat(name, -1.0f);
			}
			catch (ClassCastException e) {
				percentage = pref.getInt(name, -1);
			}
			String localeName = PREFIX_LOCALE + i;
			String locale = pref.getString(localeName, "*");
			// A missing key reads as -1, so only entries with a non-negative weight are
			// considered.
			if (percentage >= 0.0f) {
				if ("*".equals(locale)) {
					map.put(name, percentage);
					localeMap.put(localeName, locale);
				}
				else {
					// binarySearch needs a sorted array, hence the sort. Matching is exact against
					// Locale.toString(), so a list "en_US,ja_JP" matches a device locale "ja_JP"
					// but a list entry "ja" does not.
					String[] locales = locale.split(",");
					Arrays.sort(locales);
					int index = Arrays.binarySearch(locales, deviceLocale);
					if (index >= 0) {
						map.put(name, percentage);
						localeMap.put(localeName, locale);
					}
				}
			}
		}
		// The initial values are used only when no stored entry passed the filters. The initial
		// weights default to -1, which percentageAd passes on and randomAd never picks.
		if (map.size() <= 0) {
			map.put("3", mInitialPercentageAdMaker);
			map.put("1", mInitialPercentageAdMob);
			map.put("5", mInitialPercentageJumptap);
			map.put("6", mInitialPercentageAmoAd);
			map.put("7", mInitialPercentageAdPapri);
			map.put("4", mInitialPercentageNend);
			map.put("8", mInitialPercentageAdLantis);
			map.put("9", mInitialPercentageMediba);
			map.put("12", mInitialPercentageImobile);
			map.put("11", mInitialPercentageInMobi);
			map.put("13", mInitialPercentageQuateVan);
		}
		// This check is separate from the weight check above, so each map falls back on its own.
		if (localeMap.size() <= 0) {
			localeMap.put(PREFIX_LOCALE + "3", mInitialLocaleAdMaker);
			localeMap.put(PREFIX_LOCALE + "1", mInitialLocaleAdMob);
			localeMap.put(PREFIX_LOCALE + "5", mInitialLocaleJumptap);
			localeMap.put(PREFIX_LOCALE + "6", mInitialLocaleAmoAd);
			localeMap.put(PREFIX_LOCALE + "7", mInitialLocaleAdPapri);
			localeMap.put(PREFIX_LOCALE + "4", mInitialLocaleNend);
			localeMap.put(PREFIX_LOCALE + "8", mInitialLocaleAdLantis);
			localeMap.put(PREFIX_LOCALE + "9", mInitialLocaleMediba);
			localeMap.put(PREFIX_LOCALE + "12", mInitialLocaleImobile);
			localeMap.put(PREFIX_LOCALE + "11", mInitialLocaleInMobi);
			localeMap.put(PREFIX_LOCALE + "13", mInitialLocaleQuateVan);
		}
		long prevDate = pref.getLong("prevDate", 0);
		long currentDate = System.currentTimeMillis();
		String prevDeviceLocale = pref.getString("deviceLocale", "ja_JP");
		// A download starts in any of three cases: server settings are wanted and none were ever
		// saved (prevDate 0), the last save is more than 4 hours old (1000*60*60*4 = 14,400,000
		// ms), or the current locale differs from the saved one, which defaults to "ja_JP" when
		// nothing is stored.
		if ((mReceiveServerSetting && prevDate == 0) || (prevDate > 0 && currentDate - prevDate > 1000 * 60 * 60 * 4) || !deviceLocale.equals(prevDeviceLocale)) {
			startDownload(context);
		}
		mPercentageMap = map;
		mLocaleMap = localeMap;
	}

	/**
	 * Returns 0 when the type has no registered parameters, when its earlier attempt failed during
	 * this instance's life, or when no weight is loaded for it. Otherwise it returns the loaded
	 * weight unchanged.
	 */
	private float percentageAd(final int adType) {
		MyListItem item = mAdItems.get("" + adType);
		float percentage = 0.0f;
		if (item != null && item.size() > 0) {
			switch (adType) {
			case AD_TYPE_ADMAKER: if (mRequestedAdMaker) return 0.0f; break;
			case AD_TYPE_ADMOB: if (mRequestedAdMob) return 0.0f; break;
			case AD_TYPE_JUMPTAP: if (mRequestedJumptap) return 0.0f; break;
			case AD_TYPE_NEND: if (mRequestedNend) return 0.0f; break;
			case AD_TYPE_AMOAD: if (mRequestedAmoAd) return 0.0f; break;
			case AD_TYPE_ADPAPRI: if (mRequestedAdPapri) return 0.0f; break;
			case AD_TYPE_QUATEVAN: if (mRequestedQuateVan) return 0.0f; break;
			case AD_TYPE_ADLANTIS: if (mRequestedAdLantis) return 0.0f; break;
			case AD_TYPE_MEDIBA: if (mRequestedMediba) return 0.0f; break;
			case AD_TYPE_IMOBILE: if (mRequestedImobile) return 0.0f; break;
			case AD_TYPE_INMOBI: if (mRequestedInMobi) return 0.0f; break;
			}
			Float fvalue = mPercentageMap.get("" + adType);
			if (fvalue != null) percentage = fvalue;
		}
		return percentage;
	}

	/**
	 * Draws one network by cumulative weight bands after normalization. It returns AD_TYPE_NONE
	 * when no parameters are registered or when the draw lands in no positive band.
	 */
	private int randomAd() {
		int adType = AD_TYPE_NONE;
		if (mAdItems.size() > 0) {
			float percentAdMaker = percentageAd(AD_TYPE_ADMAKER);
			float percentAdMob = percentageAd(AD_TYPE_ADMOB);
			float percentJumptap = percentageAd(AD_TYPE_JUMPTAP);
			float percentAdPapri = percentageAd(AD_TYPE_ADPAPRI);
			float percentAmoAd = percentageAd(AD_TYPE_AMOAD);
			float percentNend = percentageAd(AD_TYPE_NEND);
			float percentAdLantis = percentageAd(AD_TYPE_ADLANTIS);
			float percentMediba = percentageAd(AD_TYPE_MEDIBA);
			float percentImobile = percentageAd(AD_TYPE_IMOBILE);
			float percentInMobi = percentageAd(AD_TYPE_INMOBI);
			float percentQuateVan = percentageAd(AD_TYPE_QUATEVAN);
			// The order of this array must match both the index reads below and the order of the
			// if chain, because each band is the running sum of the entries before it.
			float[] values = {percentAdMaker, percentAdMob, percentJumptap, percentAdPapri, percentAmoAd, percentNend, percentAdLantis, percentMediba, percentImobile, percentInMobi, percentQuateVan};
			adjustPercentage(values);
			percentAdMaker = values[0];
			percentAdMob = values[1];
			percentJumptap = values[2];
			percentAdPapri = values[3];
			percentAmoAd = values[4];
			percentNend = values[5];
			percentAdLantis = values[6];
			percentMediba = values[7];
			percentImobile = values[8];
			percentInMobi = values[9];
			percentQuateVan = values[10];
			
			Random r = new Random();
			// The draw is uniform in [0, 100), the same scale as the weights after
			// adjustPercentage.
			float num = r.nextFloat() * 100.0f;

			// Each branch tests the running total up to its own entry, and a zero weight is
			// skipped by its "> 0" check. Example: with AdMaker 60 and AdMob 40 after adjustment,
			// a draw of 35 picks AdMaker and a draw of 72 picks AdMob.
			if (percentAdMaker > 0 && num < percentAdMaker) {
				adType = AD_TYPE_ADMAKER;
				Log.i("Adprofit", "request ad AdMaker");
			}
			else if (percentAdMob > 0 && num < percentAdMaker + percentAdMob) {
				adType = AD_TYPE_ADMOB;
				Log.i("Adprofit", "request ad AdMob");
			}
			else if (percentJumptap > 0 && num < percentAdMaker + percentAdMob + percentJumptap) {
				adType = AD_TYPE_JUMPTAP;
				Log.i("Adprofit", "request ad Jumptap");
			}
			else if (percentAdPapri > 0 && num < percentAdMaker + percentAdMob + percentJumptap + percentAdPapri) {
				adType = AD_TYPE_ADPAPRI;
				Log.i("Adprofit", "request ad AdPapri");
			}
			else if (percentAmoAd > 0 && num < percentAdMaker + percentAdMob + percentJumptap + percentAdPapri + percentAmoAd) {
				adType = AD_TYPE_AMOAD;
				Log.i("Adprofit", "request ad AmoAd");
			}
			else if (percentNend > 0 && num < percentAdMaker + percentAdMob + percentJumptap + percentAdPapri + percentAmoAd + percentNend) {
				adType = AD_TYPE_NEND;
				Log.i("Adprofit", "request ad Nend");
			}
			else if (percentAdLantis > 0 && num < percentAdMaker + percentAdMob + percentJumptap + percentAdPapri + percentAmoAd + percentNend + percentAdLantis) {
				adType = AD_TYPE_ADLANTIS;
				Log.i("Adprofit", "request ad AdLantis");
			}
			else if (percentMediba > 0 && num < percentAdMaker + percentAdMob + percentJumptap + percentAdPapri + percentAmoAd + percentNend + percentAdLantis + percentMediba) {
				adType = AD_TYPE_MEDIBA;
				Log.i("Adprofit", "request ad Mediba");
			}
			else if (percentImobile > 0 && num < percentAdMaker + percentAdMob + percentJumptap + percentAdPapri + percentAmoAd + percentNend + percentAdLantis + percentMediba + percentImobile) {
				adType = AD_TYPE_IMOBILE;
				Log.i("Adprofit", "request ad i-mobile");
			}
			else if (percentInMobi > 0 && num < percentAdMaker + percentAdMob + percentJumptap + percentAdPapri + percentAmoAd + percentNend + percentAdLantis + percentMediba + percentImobile + percentInMobi) {
				adType = AD_TYPE_INMOBI;
				Log.i("Adprofit", "request ad InMobi");
			}
			else if (percentQuateVan > 0 && num < percentQuateVan + (percentAdMaker + percentAdMob + percentJumptap + percentAdPapri + percentAmoAd + percentNend + percentAdLantis + percentMediba + percentImobile + percentInMobi) + 0.1f) {
				adType = AD_TYPE_QUATEVAN;
				Log.i("Adprofit", "request ad QuateVan");
			}
			else {
				Log.i("Adprofit", "request ad NONE 2");
			}
		}
		else {
			Log.i("Adprofit", "request ad NONE");
		}
		return adType;
	}

	/**
	 * Used by the create methods' catch blocks and simply runs a fresh startAd.
	 */
	private void retryAd(final Activity activity, final ViewGroup layout) {
		startAd(activity, layout);
	}

	/**
	 * The download URL is built from the app id passed to the constructor. The callback is looked
	 * up by the name "onFinishDownload" and the parameter types (String, Object), so renaming that
	 * method or changing its signature breaks the link.
	 */
	private void startDownload(Context context) {
		TsvDownloader downloader = new TsvDownloader();
		downloader.target = this;
		downloader.callback = ReflectiveCallback.create(this, "onFinishDownload", new Class[]{String.class, Object.class});
		String url = String.format("https://adconfig.example/ad/%s.tsv", mAppId);
		downloader.download(url, context);
	}

	/**
	 * Replaces the in-memory maps from the downloaded text and then rewrites the preference file.
	 * The second argument must be a Context, or the cast throws ClassCastException.
	 */
	public void onFinishDownload(String result, Object context) {
		parseTSV(result);

		SharedPreferences pref = ((Context)context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// clear removes every previously stored key, so types that are absent from the new TSV no
		// longer have a stored weight or locale.
		editor.clear();
		editor.putLong("prevDate", System.currentTimeMillis());
		for (Map.Entry<String, Float> e : mPercentageMap.entrySet()) {
			// Weights are written with putFloat, so the next getFloat in initPercentageMap reads
			// them without the int fallback.
			editor.putFloat(e.getKey(), e.getValue());
	    }
		for (Map.Entry<String, String> e : mLocaleMap.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		// Stores the locale at download time. initPercentageMap compares it with the current
		// locale to decide whether to download again.
		editor.putString("deviceLocale", Locale.getDefault().toString());
		// commit writes the changes synchronously before returning.
		editor.commit();
	}

	/**
	 * Builds fresh weight and locale maps from tab-separated lines, applying the same non-negative
	 * and locale filters as initPercentageMap. Lines starting with "#" are skipped. Example: the
	 * row "x", "1", "40", "*" gives type 1 a weight of 40 for every locale. A non-numeric weight
	 * column throws NumberFormatException out of this method.
	 */
	public void parseTSV(String result) {
		// The maps are replaced before parsing, so a result with no usable row leaves both maps
		// empty.
		mPercentageMap = new HashMap<String, Float>();
		mLocaleMap = new HashMap<String, String>();
		String deviceLocale = Locale.getDefault().toString();
		String[] lines = result.split("\n");
		for (String line : lines) {
			String[] cols = line.split("\t");
			// the locale column (index 3) is read below, so four columns are required
			if (cols.length >= 4 && !cols[0].startsWith("#")) {
				String id = cols[1];
				float percentage = Float.valueOf(cols[2]);
				String locale = cols[3];
				if (percentage >= 0.0f) {
					if ("*".equals(locale)) {
						mPercentageMap.put(id, percentage);
						// The locale key uses the same "Locale_" prefix as PREFIX_LOCALE, so
						// onFinishDownload stores it where initPercentageMap looks for it.
						mLocaleMap.put("Locale_" + id, locale);
					}
					else {
						String[] locales = locale.split(",");
						Arrays.sort(locales);
						int index = Arrays.binarySearch(locales, deviceLocale);
						if (index >= 0) {
							mPercentageMap.put(id, percentage);
							mLocaleMap.put("Locale_" + id, locale);
						}
					}
				}
			}
		}
	}

	/**
	 * Each flag, once set, makes percentageAd return 0 for that network. These flags are only ever
	 * set, never cleared.
	 */
	private boolean mRequestedAdLantis;
	private boolean mRequestedNend;
	private boolean mRequestedAmoAd;
	private boolean mRequestedQuateVan;
	boolean mRequestedImobile;
	boolean mRequestedAdMaker;
	boolean mRequestedAdMob;
	boolean mRequestedAdPapri;
	boolean mRequestedInMobi;
	boolean mRequestedJumptap;
	boolean mRequestedMediba;
	/**
	 * Reassigned by initPercentageMap on every startAd and by parseTSV after a download.
	 */
	private HashMap<String, Float> mPercentageMap;
	private HashMap<String, String> mLocaleMap;
	/**
	 * Initial weights are used only when no stored weight applies. The default -1 marks the
	 * network as unweighted.
	 */
	private float mInitialPercentageAdMaker = -1;
	private float mInitialPercentageAdMob = -1;
	private float mInitialPercentageJumptap = -1;
	private float mInitialPercentageAdPapri = -1;
	private float mInitialPercentageMediba = -1;
	private float mInitialPercentageInMobi = -1;
	private float mInitialPercentageAdLantis = -1;
	private float mInitialPercentageNend = -1;
	private float mInitialPercentageAmoAd = -1;
	private float mInitialPercentageQuateVan = -1;
	private float mInitialPercentageImobile = -1;
	/**
	 * Initial locale lists are stored with the initial weights. "*" means every locale.
	 */
	private String mInitialLocaleAdMaker = "*";
	private String mInitialLocaleAdMob = "*";
	private String mInitialLocaleJumptap = "*";
	private String mInitialLocaleAdPapri = "*";
	private String mInitialLocaleMediba = "*";
	private String mInitialLocaleInMobi = "*";
	private String mInitialLocaleAdLantis = "*";
	private String mInitialLocaleNend = "*";
	private String mInitialLocaleAmoAd = "*";
	private String mInitialLocaleQuateVan = "*";
	private String mInitialLocaleImobile = "*";

	/**
	 * The app id selects the settings file that startDownload requests.
	 */
	public Adprofit(String appId) {
		mAppId = appId;
	}

	/**
	 * Like the other setInitial methods, this takes effect at the next startAd, and only when
	 * preferences hold no applicable entry.
	 */
	public void setInitialLocaleAdLantis(String locale) {
		mInitialLocaleAdLantis = locale;
	}

	public void setInitialLocaleAdMaker(String locale) {
		mInitialLocaleAdMaker = locale;
	}

	public void setInitialLocaleAdMob(String locale) {
		mInitialLocaleAdMob = locale;
	}

	public void setInitialLocaleAdPapri(String locale) {
		mInitialLocaleAdPapri = locale;
	}

	public void setInitialLocaleAmoAd(String locale) {
		mInitialLocaleAmoAd = locale;
	}

	public void setInitialLocaleImobile(String locale) {
		mInitialLocaleImobile = locale;
	}

	public void setInitialLocaleInMobi(String locale) {
		mInitialLocaleInMobi = locale;
	}

	public void setInitialLocaleJumptap(String locale) {
		mInitialLocaleJumptap = locale;
	}

	public void setInitialLocaleMediba(String locale) {
		mInitialLocaleMediba = locale;
	}

	public void setInitialLocaleQuateVan(String locale) {
		mInitialLocaleQuateVan = locale;
	}

	public void setInitialLocaleNend(String locale) {
		mInitialLocaleNend = locale;
	}

	/**
	 * The weight is on the 0 to 100 scale that adjustPercentage normalizes. Any negative value
	 * leaves the network unselectable.
	 */
	public void setInitialPercentageAdLantis(float value) {
		mInitialPercentageAdLantis = value;
	}

	public void setInitialPercentageAdMaker(float value) {
		mInitialPercentageAdMaker = value;
	}

	public void setInitialPercentageAdMob(float value) {
		mInitialPercentageAdMob = value;
	}

	public void setInitialPercentageAdPapri(float value) {
		mInitialPercentageAdPapri = value;
	}

	public void setInitialPercentageAmoAd(float value) {
		mInitialPercentageAmoAd = value;
	}

	public void setInitialPercentageImobile(float value) {
		mInitialPercentageImobile = value;
	}

	public void setInitialPercentageInMobi(float value) {
		mInitialPercentageInMobi = value;
	}

	public void setInitialPercentageJumptap(float value) {
		mInitialPercentageJumptap = value;
	}

	public void setInitialPercentageMediba(float value) {
		mInitialPercentageMediba = value;
	}

	public void setInitialPercentageQuateVan(float value) {
		mInitialPercentageQuateVan = value;
	}

	public void setInitialPercentageNend(float value) {
		mInitialPercentageNend = value;
	}

	/**
	 * Each setParams method registers a new parameter item under its type's key and replaces any
	 * earlier registration. Referencing the library class in the log line makes the call fail if
	 * that class cannot be loaded.
	 */
	public void setParamsAdLantis(int resId) {
		Log.i("Adprofit", String.format("AdLantis library load OK %s", AdlantisView.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_ADLANTIS, item);
		item.put("resId", "" + resId);
	}

	public void setParamsAdMaker(String url, String siteId, String zoneId) {
		Log.i("Adprofit", String.format("AdMaker library load OK %s", libAdMaker.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_ADMAKER, item);
		item.put("url", url);
		item.put("siteId", siteId);
		item.put("zoneId", zoneId);
	}

	/**
	 * Test devices are stored as testDevice_0, testDevice_1 and so on, which createAdMob reads
	 * back in order. Every element must be a String, or the cast throws ClassCastException.
	 */
	public void setParamsAdMob(String id, ArrayList testDevices) {
		Log.i("Adprofit", String.format("AdMob library load OK %s", AdView.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_ADMOB, item);
		item.put("id", id);
		if (testDevices != null) {
			int len = testDevices.size();
			for (int i = 0; i < len; i++) {
				item.put(String.format("testDevice_%d", i), (String)testDevices.get(i));
			}
		}
	}

	public void setParamsAdpapri(int resId) {
		Log.i("Adprofit", String.format("Adpapri library load OK %s", jp.co.dorvalio.smarti.android.AdView.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_ADPAPRI, item);
		item.put("resId", "" + resId);
	}

	public void setParamsAmoAd(String sid, int interval) {
		Log.i("Adprofit", String.format("AmoAd library load OK %s", AMoAdView.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_AMOAD, item);
		item.put("sid", sid);
		item.put("interval", ""+interval);
	}

	public void setParamsImobile(int resId) {
		Log.i("Adprofit", String.format("i-mobile library load OK %s", jp.co.imobile.android.AdView.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_IMOBILE, item);
		item.put("resId", "" + resId);
	}

	public void setParamsInMobi(String siteId, int refresh, boolean testMode) {
		Log.i("Adprofit", String.format("InMobi library load OK %s", IMAdView.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_INMOBI, item);
		item.put("siteId", siteId);
		item.put("refresh", ""+refresh);
		item.put("testMode", ""+testMode);
	}

	public void setParamsJumptap(String url, String id, String spotId, String siteId, String language) {
		Log.i("Adprofit", String.format("Jumptap library load OK %s", JtAdWidgetSettingsFactory.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_JUMPTAP, item);
		item.put("url", url);
		item.put("id", id);
		item.put("spotId", spotId);
		item.put("siteId", siteId);
		item.put("language", language);
	}

	public void setParamsMediba(int resId) {
		Log.i("Adprofit", String.format("Mediba library load OK %s", MasAdView.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_MEDIBA, item);
		item.put("resId", "" + resId);
	}

	public void setParamsQuateVan(int maxWidth) {
		Log.i("Adprofit", String.format("QuateVan library load OK %s", QuateVanLayout.class.toString()));
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_QUATEVAN, item);
		item.put("width", ""+maxWidth);
	}

	/**
	 * Unlike the other setParams methods, this one logs nothing and references no library class.
	 */
	public void setParamsNend(String htmlName) {
		MyListItem item = new MyListItem();
		mAdItems.put("" + AD_TYPE_NEND, item);
		item.put("htmlName", htmlName);
	}

	/**
	 * Consulted only when no download has ever been saved (prevDate 0). Later refreshes depend on
	 * age and locale alone.
	 */
	private boolean mReceiveServerSetting = true;

	public void setReceiveServerSetting(boolean value) {
		mReceiveServerSetting = value;
	}

	/**
	 * Entry point, also re-entered by every failure path. Each call reloads the weights, which may
	 * start a download, and then adds at most one new ad view to the layout.
	 */
	public void startAd(Activity activity, ViewGroup layout) {
		initPercentageMap(activity);
		// ランダムで1つの広告を表示する
		int adType = randomAd();
		switch (adType) {
		case AD_TYPE_ADMAKER: createAdMaker(activity, layout); break;
		case AD_TYPE_ADMOB: createAdMob(activity, layout); break;
		case AD_TYPE_NEND: createNend(activity, layout); break;
		case AD_TYPE_JUMPTAP: createJumptap(activity, layout); break;
		case AD_TYPE_AMOAD: createAmoAd(activity, layout); break;
		case AD_TYPE_ADPAPRI: createAdPapri(activity, layout); break;
		case AD_TYPE_QUATEVAN: createQuateVan(activity, layout); break;
		case AD_TYPE_ADLANTIS: createAdLantis(activity, layout); break;
		case AD_TYPE_MEDIBA: createMediba(activity, layout); break;
		case AD_TYPE_IMOBILE: createImobile(activity, layout); break;
		case AD_TYPE_INMOBI: createInMobi(activity, layout); break;
		default: /* adType == AD_TYPE_NONE */ break;
		}
	}
}
