package standin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the ad network SDK stand-ins in stubs/ (not the networks' code): a banner that shows a
 * plain placeholder with the network's name and, once attached to a window, runs the callback
 * that reports a received ad to the app's listener.
 */
public class PlaceholderAdView extends View {
    private final String label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Runnable onAttached;

    public PlaceholderAdView(Context context, AttributeSet attrs, String label) {
        super(context, attrs);
        this.label = label;
    }

    /** Runs report on the UI thread once this view is attached (at once if it already is). */
    protected void reportWhenAttached(Runnable report) {
        onAttached = report;
        if (isAttachedToWindow()) {
            post(report);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttached != null) {
            post(onAttached);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (320 * d), widthMeasureSpec), resolveSize((int) (50 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(90, 90, 110));
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() * 0.4f);
        canvas.drawText("AD: " + label, getWidth() / 2f, getHeight() * 0.65f, paint);
    }
}
