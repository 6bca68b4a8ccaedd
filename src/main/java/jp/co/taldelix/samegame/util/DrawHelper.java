/*
 * Draws a text sprite twice, first in white one pixel higher and then with the sprite's own paint
 * on top, so a light edge shows above the glyphs.
 */
package jp.co.taldelix.samegame.util;

import android.graphics.Color;
import android.graphics.Paint;

import jp.co.taldelix.igp.IGPCanvas;
import jp.co.taldelix.samegame.sprites.TextSprite;

public class DrawHelper 
{
	public static void drawText (IGPCanvas canvas, TextSprite textsp)
	{
		 Paint pt        = new Paint();
	        pt.setAntiAlias(true);
	        // The outline paint takes the sprite's alpha and text size, so both layers line up and
	        // fade together.
	        pt.setAlpha(textsp.getAlpha());
	        pt.setTextSize(textsp.getTextSize());
 
	 
	        //文字の輪郭のためにもう一回描画
	        pt.setColor(Color.WHITE);//とりあえず白
	        canvas.drawText(textsp.getText(), textsp.getX(), textsp.getY() - 1.0f , pt);
	        // 本体
	        canvas.drawText(textsp.getText(), textsp.getX(), textsp.getY(), textsp.getPaint());
	}
}
