/*
 * Ties a sprite's visibility to an animation: the sprite is shown when the animation starts and
 * hidden when it ends, and repeats are ignored. With a null sprite, both callbacks do nothing.
 */
package jp.co.taldelix.igp.listener;

import android.view.animation.Animation;

import jp.co.taldelix.igp.IGPActivitySprite;

/**
 * Imageアニメーション用リスナー.
 * 
 *
 */
public class ImageAnimationListener implements Animation.AnimationListener {
	
	private IGPActivitySprite sprite;

	/**
	 * @param sprite	アニメーションの開始で表示し、終了で隠すスプライト
	 */
	public ImageAnimationListener(IGPActivitySprite sprite) {
		this.sprite = sprite;
	}
	
	public final void onAnimationEnd(Animation animation) {
		if (this.sprite != null ) this.sprite.setVisible(false);
	}

	public final void onAnimationRepeat(Animation animation) {
		
	}

	public final void onAnimationStart(Animation animation) {
		if (this.sprite != null ) this.sprite.setVisible(true);
	}
	
}
