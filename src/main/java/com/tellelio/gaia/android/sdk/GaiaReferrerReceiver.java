/*
 * Handles a broadcast by reading the intent's "referrer" extra into a text, then passes the
 * context and intent to the superclass's handleReferrer.
 */
package com.tellelio.gaia.android.sdk;

import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.receiver.TLCReferrerReceiver;

public class GaiaReferrerReceiver extends TLCReferrerReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String referrerLog = "######### referrer ###########= " + intent.getExtras().getString("referrer");
		super.handleReferrer(context, intent);
	}
}
