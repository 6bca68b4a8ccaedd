/*
 * Cancelling the SSO progress dialog clears every per-shop session cookie through the activity,
 * then finishes it before any further callback is launched.
 */
package com.tellelio.gaia.android.platform.logtomo.login;

import android.content.DialogInterface;

/**
 * SSO時のダイアログキャンセルを処理するリスナ
 */
final class SsoCancelListener implements DialogInterface.OnCancelListener {

    private SsoActivity activity;

    SsoCancelListener(SsoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.setSessionCookies();
        activity.finish();
    }

}
