package jp.co.taldelix.samegame.sprites;

import android.graphics.drawable.BitmapDrawable;

import jp.co.taldelix.igp.IGPBaseView;
import jp.co.taldelix.igp.Sprite;

public class MessageImageSprite extends Sprite {
	public MessageImageSprite(BitmapDrawable drawable) {
		super(drawable);
	}

	public final void centerHorizontally(IGPBaseView view) {
		// Example: view 480 wide, sprite 100 wide gives x = (480 - 100) / 2 = 190.
		this.setX((view.getWidth() - this.getBoundWidth()) / 2.0F);
	}
}
