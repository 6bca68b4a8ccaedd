/*
 * Swaps the close button's background between a dimmed image on press and the normal image on
 * release, choosing the game or plain image set from the viewer's isGameUrl. The images are
 * decoded from the platform resources on every event.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;

import jp.co.velmetia.android.app10116.R;

/**
 * 閉じるボタンに触った時の背景画像変更
 *
 */
final class CloseButtonTouchListener implements View.OnTouchListener {

	/**
	 * Consulted on each touch to pick the game or plain image set.
	 */
	private GaiaSubWebViewer viewer;

	CloseButtonTouchListener(GaiaSubWebViewer viewer){
		this.viewer = viewer;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Other views get no image change but still receive false.
		if(v.getId() == R.id.btn_logtomo_close){
			// ゲーム用の閉じるボタン画像
			if(viewer.isGameUrl()) {
				GaiaPlatform platform = PlatformLoader.getInstance();
				// Only DOWN and UP change the image; other actions leave the current background in
				// place.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
				    //リソースからbitmapを作る
				    Bitmap myBitmap = BitmapFactory.decodeResource(
				        platform.getResources(), R.drawable.ic_header_close_game_dim);
				    //Viewにset
				    v.setBackgroundDrawable(new BitmapDrawable(platform.getResources(), myBitmap));

				}else if(event.getAction() == MotionEvent.ACTION_UP){
				    //リソースからbitmapを作る
				    Bitmap myBitmap = BitmapFactory.decodeResource(
				        platform.getResources(), R.drawable.ic_header_close_game);
				    //Viewにset
				    v.setBackgroundDrawable(new BitmapDrawable(platform.getResources(), myBitmap));
				}
			}
			// 通常の閉じるボタン画像
			else {
				// Same press and release handling, using the plain image pair.
				GaiaPlatform platform = PlatformLoader.getInstance();
				if(event.getAction() == MotionEvent.ACTION_DOWN){
				    //リソースからbitmapを作る
				    Bitmap myBitmap = BitmapFactory.decodeResource(
				        platform.getResources(), R.drawable.ic_header_close_dim);
				    //Viewにset
				    v.setBackgroundDrawable(new BitmapDrawable(platform.getResources(), myBitmap));

				}else if(event.getAction() == MotionEvent.ACTION_UP){
				    //リソースからbitmapを作る
				    Bitmap myBitmap = BitmapFactory.decodeResource(
				        platform.getResources(), R.drawable.ic_header_close);
				    //Viewにset
				    v.setBackgroundDrawable(new BitmapDrawable(platform.getResources(), myBitmap));
				}
			}
		}

		// Returning false leaves the event unconsumed, so the button's click listener still fires.
		return false;
	}

}
