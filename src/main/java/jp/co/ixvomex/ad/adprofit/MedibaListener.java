package jp.co.ixvomex.ad.adprofit;

import mediba.ad.sdk.android.MasAdView;

/**
 * Receives a Mediba banner's load results; name identifies the listener in the log.
 */
public abstract class MedibaListener {
	private final String name;

	public MedibaListener(String name) {
		this.name = name;
	}

	/**
	 * Subclasses must implement all four outcomes, even ones they ignore.
	 */
	public abstract void onReceiveAd(MasAdView view);

	public abstract void onFailedToReceiveAd(MasAdView view);

	public abstract void onReceiveRefreshedAd(MasAdView view);

	public abstract void onFailedToReceiveRefreshedAd(MasAdView view);
}
