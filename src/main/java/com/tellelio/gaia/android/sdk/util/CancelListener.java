/*
 * When the dialog is cancelled, dismisses it and reports status 11 to the owning WebDialog's close
 * listener, if one is set.
 */
package com.tellelio.gaia.android.sdk.util;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	private WebDialog owner;

	CancelListener(WebDialog dialog) {
		owner = dialog;
	}

	@Override
	final public void onCancel(DialogInterface dialog) {
		dialog.dismiss();

		if (owner.closeListener != null) {
			owner.closeListener.onResult(11);
		}
	}
}
