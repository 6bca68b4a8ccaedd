/*
 * Holds one sprite's drawing state: offsets, frame index, alpha (255 at first) and visibility,
 * which starts false and changes only through setVisible.
 */
package jp.co.taldelix.igp;

import java.util.ArrayList;

public class IGPActivitySprite {

    private ArrayList sprites = new ArrayList();
    private int offsetX = 0;
    private int offsetY = 0;
    private int frameIndex = 0;
    private int alpha = 255;
    private boolean visible = false;

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

}
