/*
 * Builds a full-screen activity whose content is a header bar with two image buttons, stacked in a
 * vertical layout inside a frame root. onCreate decodes the button images from the platform's
 * Resources, using IDs from the per-platform ResourceIds, so GaiaLogtomo.initialize must have
 * filled those IDs before the activity is created. Each button gets a GaiaNavClickListener, which
 * tells the buttons apart by comparing the clicked view with the two package-visible button fields
 * and then opens the matching portal URL.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.ResourceIds;
import com.qualefen.itembox.sdk.commons.platform.sk.iap.IAPActivity;

public class GaiaActivity extends IAPActivity {

  /**
   * Resolved when the activity object is constructed; onCreate reads the small logo and small
   * my-page image IDs from it.
   */
  private ResourceIds config = ResourceIds.forCurrentPlatform();
  private FrameLayout rootLayout;

  private int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
  private int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

  /**
   * Package-visible so that GaiaNavClickListener can compare the clicked view against them by
   * reference; both are assigned in onCreate before any click can arrive.
   */
  Button gameTopButton;
  Button topButton;

  private LinearLayout.LayoutParams createFullWidthParams(final int height) {
    return new LinearLayout.LayoutParams(matchParent, height);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Context context = this.getApplicationContext();

    // Must come before setContentView, since Android refuses window feature requests once content
    // has been added.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    final LinearLayout mainView = new LinearLayout(context);
    mainView.setLayoutParams(this.createFullWidthParams(matchParent));
    mainView.setOrientation(LinearLayout.VERTICAL);

    /*** header begin *****/

    final FrameLayout frameParent = new FrameLayout(context);
    frameParent.setLayoutParams(this.createFullWidthParams(wrapContent));

    LinearLayout headerView = new LinearLayout(this);
    headerView.setOrientation(LinearLayout.HORIZONTAL);
    headerView.setLayoutParams(this.createFullWidthParams(wrapContent));
    headerView.setGravity(Gravity.CENTER_VERTICAL);
    // Alpha 0 makes the grey fully transparent, so the header shows whatever lies behind it.
    headerView.setBackgroundColor(Color.argb(0, 204, 204, 204));

    LinearLayout headerRButtonArea = new LinearLayout(context);
    headerRButtonArea.setOrientation(LinearLayout.HORIZONTAL);
    // Full width after the logo button takes its own width, so this area fills the rest of the
    // row, and its right gravity pins the my-page button to the right edge.
    headerRButtonArea.setLayoutParams(this.createFullWidthParams(wrapContent));
    headerRButtonArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

    gameTopButton = new Button(context);
    Bitmap mypageBitmap = BitmapFactory.decodeResource(PlatformLoader.getInstance().getResources(), this.config.getMypageSmallId());
    Drawable mypageDrawable = new BitmapDrawable(PlatformLoader.getInstance().getResources(), mypageBitmap);
    gameTopButton.setBackgroundDrawable(mypageDrawable);
    gameTopButton.setOnClickListener(new GaiaNavClickListener(this));
    headerRButtonArea.addView(gameTopButton);

    topButton = new Button(context);
    Bitmap logoBitmap = BitmapFactory.decodeResource(PlatformLoader.getInstance().getResources(), this.config.getLogoSmallId());
    Drawable logoDrawable = new BitmapDrawable(PlatformLoader.getInstance().getResources(), logoBitmap);
    topButton.setBackgroundDrawable(logoDrawable);
    topButton.setOnClickListener(new GaiaNavClickListener(this));
    headerView.addView(topButton);
    headerView.addView(headerRButtonArea);

    frameParent.addView(headerView);

    mainView.addView(frameParent);

    /*** header end *****/

    this.rootLayout = new FrameLayout(context);
    this.rootLayout.addView(mainView);

    this.setContentView(this.rootLayout);
  }
}
