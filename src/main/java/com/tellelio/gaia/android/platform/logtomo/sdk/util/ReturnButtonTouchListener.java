/*
 * Gives the return and menu header buttons a dimmed background while pressed and restores the
 * normal image on release, decoding both from the platform resources on each event. The logo
 * button also carries this listener, but no branch matches it, so its image never changes.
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
 * ヘッダーボタンに触った時の背景画像変更
 */

final class ReturnButtonTouchListener implements View.OnTouchListener {

	private GaiaWebViewer viewer;

	ReturnButtonTouchListener(GaiaWebViewer viewer){
		this.viewer = viewer;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Views are told apart by id, and each id selects its own pair of dimmed and normal
		// images.
		if(v.getId() == R.id.btn_return_game){
			GaiaPlatform platform = PlatformLoader.getInstance();
			// Only DOWN and UP are handled; moves and other actions keep the current image.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
			    //リソースからbitmapを作る
			    Bitmap myBitmap = BitmapFactory.decodeResource(
			        platform.getResources(), R.drawable.ic_header__return_game_dim);
			    //Viewにset
			    v.setBackgroundDrawable(new BitmapDrawable(platform.getResources(), myBitmap));

			}else if(event.getAction() == MotionEvent.ACTION_UP){
			    //リソースからbitmapを作る
			    Bitmap myBitmap = BitmapFactory.decodeResource(
			        platform.getResources(), R.drawable.ic_header_return_game);
			    //Viewにset
			    v.setBackgroundDrawable(new BitmapDrawable(platform.getResources(), myBitmap));
			}
		}
		else if(v.getId() == R.id.btn_logtomo_menu){
			// Menu button: the same press and release handling, with its own images.
			GaiaPlatform platform = PlatformLoader.getInstance();
			if(event.getAction() == MotionEvent.ACTION_DOWN){
			    //リソースからbitmapを作る
			    Bitmap myBitmap = BitmapFactory.decodeResource(
			        platform.getResources(), R.drawable.logtomo_menu_dim);
			    //Viewにset
			    v.setBackgroundDrawable(new BitmapDrawable(platform.getResources(), myBitmap));

			}else if(event.getAction() == MotionEvent.ACTION_UP){
			    //リソースからbitmapを作る
			    Bitmap myBitmap = BitmapFactory.decodeResource(
			        platform.getResources(), R.drawable.logtomo_menu);
			    //Viewにset
			    v.setBackgroundDrawable(new BitmapDrawable(platform.getResources(), myBitmap));
			}
		}

		// Always false, which leaves the event to the click listener on the same button.
		return false;
	}

}
