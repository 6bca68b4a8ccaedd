/*
 * Routes clicks on GaiaActivity's two header buttons to portal pages through the loaded platform's
 * postMessage.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk;

import android.view.View;

import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;

/**
 * GAIA標準画面のボタンでの画面遷移ロジック
 */
public final class GaiaNavClickListener implements View.OnClickListener {

  private GaiaActivity activity;

  /**
   * @param host
   * Viewインスタンスの保持元となるActivity
   */
  protected GaiaNavClickListener(final GaiaActivity host) {
    this.activity = host;
  }

  @Override
  public final void onClick(final View buttonView) {

    // Buttons are matched by reference: the logo button opens the top URL, the my-page button
    // opens the game top URL, and any other view does nothing.
    if (buttonView == this.activity.topButton) {
      PlatformLoader.getInstance().postMessage(this.activity, EndpointResolver.getInstance().lookupUrl("gaia_top_url"));
    } else if (buttonView == this.activity.gameTopButton ) {
      PlatformLoader.getInstance().postMessage(this.activity, EndpointResolver.getInstance().lookupUrl("gaia_gametop_url"));
    }
  }
}
