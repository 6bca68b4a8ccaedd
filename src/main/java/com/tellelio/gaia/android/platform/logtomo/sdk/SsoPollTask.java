/*
 * Runs on a background thread started by authorize, checking the sso_flag cookie until SsoActivity
 * sets it to "1" or the attempts run out, then posts exactly one follow-up task to the handler's
 * thread.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.SystemClock;

import com.tellelio.gaia.android.sdk.CloseListener;

import java.util.Map;

/**
 * sso_flagが1になるまでCookieをポーリングする
 */
final class SsoPollTask implements Runnable {

  final GaiaLogtomo logtomo;
  private final Activity activity;
  private final Handler handler;
  private final CloseListener listener;
  private final Map flags;
  private final ProgressDialog progressDialog;

  SsoPollTask(GaiaLogtomo logtomo, Activity activity, Handler handler, CloseListener listener, Map flags, ProgressDialog progressDialog) {
    this.logtomo = logtomo;
    this.activity = activity;
    this.handler = handler;
    this.listener = listener;
    this.flags = flags;
    this.progressDialog = progressDialog;
  }

  @Override
  public final void run() {

    // Ten attempts with a 500 ms sleep before each give a window of about 5 seconds; the first "1"
    // posts SsoCompleteTask and stops the loop.
    int times = 10;
    boolean isFallback = true;
    for (int i = 0; i < times; i++) {
      SystemClock.sleep(500);
      String ssoFlag = this.logtomo.readCookieValue(activity.getApplicationContext(), "sso_flag");
      if (ssoFlag != null && "1".equals(ssoFlag)) {
        this.handler.post(new SsoCompleteTask(this, this.activity, this.listener, this.flags, this.progressDialog));
        isFallback = false;
        break;
      }
    }

    // isFallback is still true here only when no attempt saw "1".
    if (isFallback) {
      this.handler.post(new LoginFallbackTask(this, this.activity, this.listener, this.progressDialog));
    }
  }
}
