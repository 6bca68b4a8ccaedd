/*
 * Creates an anti-aliased, fully opaque Paint and keeps it in a private field.
 */
package jp.co.taldelix.igp;

import android.graphics.Paint;

public class TextSprite {

	private Paint paint;

	/**
	 * コンストラクタ
	 */
	public TextSprite (){
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(255);
	}

}
