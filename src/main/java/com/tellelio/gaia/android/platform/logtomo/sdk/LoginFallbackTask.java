/*
 * Posted by SsoPollTask to the handler's thread when sso_flag never reads "1" within the poll
 * window; it starts the normal LoginSession and then removes the loading spinner shown by
 * authorize.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tellelio.gaia.android.platform.logtomo.login.LoginSession;
import com.tellelio.gaia.android.sdk.CloseListener;

/**
 * 指定時間ループしてもsso_flagが0だった場合は通常のログインを開始
 * LoginSession起動
 */
final class LoginFallbackTask implements Runnable {

  private SsoPollTask poller;
  private final Activity activity;
  private final CloseListener listener;
  private final ProgressDialog progressDialog;

  LoginFallbackTask(SsoPollTask poller, Activity activity, CloseListener listener, ProgressDialog progressDialog) {
    this.poller = poller;
    this.activity = activity;
    this.listener = listener;
    this.progressDialog = progressDialog;
  }

  @Override
  public final void run() {

    LoginSession loginSession = new LoginSession(this.activity, this.listener);
    loginSession.startLogin();

    // Checked so that a spinner already dismissed elsewhere is left alone.
    if (this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
  }
}
