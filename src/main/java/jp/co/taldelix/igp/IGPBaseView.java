/*
 * Abstract SurfaceView that runs a fixed-interval loop and turns touches into logical callbacks
 * for subclasses. surfaceCreated starts a thread. Once onSizeChanged has set ready, each pass of
 * its loop locks the canvas, calls onDraw through an IGPCanvas under the holder's lock and posts
 * the canvas. It then calls onUpdate under this object's lock and onLoop on each spriteMap value,
 * and sleeps frameDelay ms. onTouchEvent reports down and up, tracks two-finger pinches in
 * zoomDelta and midPoint, and feeds GestureDetector, whose scroll and confirmed-tap callbacks
 * reach onDrag and onTap. Every hook gets currentIndex.
 */
package jp.co.taldelix.igp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.taldelix.igp.etc.MotionEventWrapper;

public abstract class IGPBaseView extends SurfaceView implements
        OnDoubleTapListener, OnGestureListener, Callback, Runnable {

    /**
     * Ratio of the current size to the base size, computed in onSizeChanged and never above
     * maxScale. It is forced to 1 whenever the base was just taken from the new size.
     */
    private float scale;

    /**
     * Logical index handed to every draw, update and input hook; it stays -1 until setCurrentIndex
     * is called.
     */
    private int currentIndex;

    private int width;
    private int height;

    /**
     * A value of -1 means there is no base size yet, so the first onSizeChanged adopts its size as
     * the base.
     */
    private int baseWidth;
    private int baseHeight;

    /**
     * Raw size from the latest onSizeChanged, unlike width and height, which copy the base size.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * View のサイズ変更に伴うパラメータ変更処理を記述します
     */
    protected abstract void onViewSizeChanged();

    /**
     * Pinch state: lastSpan is the finger distance at the last accepted step, and zoomDelta is
     * that step's ratio, reset to 0 when the pinch ends.
     */
    private float lastSpan = 0.0f;
    private float zoomDelta = 0.0f;
    private PointF midPoint = new PointF();


    /**
     * コンストラクタ
     */
    private IGPBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GUI部品がタッチイメージを得るためには設定が必要
        setFocusable(true);
        // Because this view also implements OnDoubleTapListener, GestureDetector registers it for
        // double-tap callbacks as well.
        gestureDetector = new GestureDetector(this.getContext(), (OnGestureListener) this);
        holder = this.getHolder();
        // Registering as the holder callback is what lets surfaceCreated and surfaceDestroyed
        // start and stop the loop thread.
        holder.addCallback(this);
        holder.setFixedSize(getWidth(), getHeight());
        tapStyle = TapStyle.TAP_STYLE_NONE;
        currentIndex = -1;
        baseWidth = -1;
        baseHeight = -1;
    }

    /** スプライトイメージ配列 */
    private ArrayList sprites = new ArrayList();
    /**
     * Set to 1 on ACTION_DOWN but reset to 0 in the same call, because that event has one pointer.
     * The value 2 marks a pinch that began with the fingers more than 10 px apart.
     */
    private int touchState = 0;
    private boolean multiTouch = false;

    /**
     * Euclidean distance; for example, (3, 4) against (0, 0) gives 5.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }
    
    /**
     * 二つの指の距離を取得します。
     */
    private float spanDistance(MotionEvent event) {
        // Needs at least two pointers; fingers at (0, 0) and (30, 40) give 50.
        MotionEventWrapper wrapper = new MotionEventWrapper(event);
        final float x = wrapper.getX(0) - wrapper.getX(1);
        final float y = wrapper.getY(0) - wrapper.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 二つの指から中点を取得します。
     */
    private void midpoint(final PointF midPoint, final MotionEvent event) {
        // Writes into the given point instead of returning a new one; fingers at (0, 0) and (30,
        // 40) give (15, 20).
        MotionEventWrapper wrapper = new MotionEventWrapper(event);
        final float x = (wrapper.getX(0) + wrapper.getX(1)) / 2;
        final float y = (wrapper.getY(0) + wrapper.getY(1)) / 2;
        midPoint.set(x, y);
    }

    /**
     * デバックログ出力
     */
    private void logError(Exception e) {
        // Logs the message, or an empty string when there is none, then each stack frame on its
        // own line. A null exception logs only the header.
        Log.e("ERR", "==== ERROR ====");
        if (e != null) {
            e.printStackTrace();
            Log.e("ERR", e.getMessage() == null ? "" : e.getMessage());
            StackTraceElement[] stack = e.getStackTrace();
            for (int i = 0; i < stack.length; i++) {
                Log.e("ERR", stack[i].toString());
            }
        }
    }

    /**
     * Ending multi-touch zeroes zoomDelta, so a finished pinch leaves no stale zoom ratio.
     */
    private void setMultiTouch(boolean condition) {
        multiTouch = condition;
        if (!condition) {
            zoomDelta = 0;
        }
    }

    /**
     * Finger positions captured at each second-pointer down; moves measure how far each finger has
     * travelled from these.
     */
    private PointF firstPointer = null;
    private PointF secondPointer = null;

    /**
     * タッチダウン時の処理を記述します。
     */
    protected void onTouchDown(int currentIndex, MotionEvent event) {
    }

    /**
     * タッチアップ時の処理を記述します。
     */
    protected void onTouchUp(int currentIndex, MotionEvent event) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // タッチ入力をブロックするか
        if (blocked) {
            // Returning true consumes the event, so GestureDetector never sees blocked input and
            // no gesture callback runs.
            return true;
        }

        MotionEventWrapper wrapper = new MotionEventWrapper(event);

        try {

            // マルチタッチではないが、down/up時だけonTouchEventで検知します。
            switch (event.getAction()) {
            // This switch compares the unmasked action, so the pointer cases match only pointer
            // index 0 or 1, the two indices that ACTION_POINTER_DOWN and ACTION_POINTER_2_DOWN
            // encode.
            case MotionEvent.ACTION_DOWN: {
                onTouchDown(this.currentIndex, event);
                touchState = 1;
                break;
            }
            case MotionEvent.ACTION_UP: {
                onTouchUp(this.currentIndex, event);
                touchState = 0;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
                setMultiTouch(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                touchState = 0;
                setMultiTouch(false);
                break;
            }

            // マルチタッチ関連の処理実装
            if (wrapper.getPointerCount() >= 2) {
                // Here the action is masked, so a pointer going down at any index starts a pinch
                // step.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    setMultiTouch(true);
                    lastSpan = spanDistance(event);
                    // When the fingers are 10 px apart or closer, the midpoint is not recorded and
                    // touchState stays as it was. The start positions below are still captured.
                    if (lastSpan > 10) {
                        // 2点の中間地点を記録する
                        midpoint(midPoint, event);
                        touchState = 2;
                    }
                    firstPointer = new PointF(wrapper.getX(0), wrapper.getY(0));
                    secondPointer = new PointF(wrapper.getX(1), wrapper.getY(1));
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchState != 1) {

                        float before1 = distance(wrapper.getX(0), wrapper.getY(0),
                                firstPointer.x, firstPointer.y);
                        float before2 = distance(wrapper.getX(1), wrapper.getY(1),
                                secondPointer.x, secondPointer.y);

                        // If neither finger is 30 px or more from its start, nothing changes;
                        // moves of 20 and 25 px, for example, are skipped.
                        if (Math.max(before1, before2) < 30) {
                            break;
                        }

                        // 2点の中間地点を更新する
                        midpoint(midPoint, event);

                        // 動きの小さい方の指がほぼ止まっていれば、その指の座標を基準点にします。
                        if (before1 > before2) {
                            // When the slower finger has moved less than 30 px, its current
                            // position becomes the zoom centre. With moves of 80 and 12 px,
                            // pointer 1 becomes the centre.
                            if (before2 < 30) {
                                midPoint.set(wrapper.getX(1), wrapper.getY(1));
                            }
                        } else {
                            if (before1 < 30) {
                                midPoint.set(wrapper.getX(0), wrapper.getY(0));
                            }
                        }

                        // 2点の距離を更新する
                        final float span = spanDistance(event);
                        // The ratio is accepted only when strictly between 0.1 and 20, and only
                        // then does lastSpan advance. Going from 100 to 150 px sets zoomDelta to
                        // 1.5 and lastSpan to 150, while a drop to 5 px (0.05) is ignored. A
                        // lastSpan of 0 gives an infinite or NaN ratio, which fails both tests.
                        float currDelta = span / lastSpan;
                        if (0.1f < currDelta && currDelta < 20.0f) {
                            zoomDelta = currDelta;
                            lastSpan = span;
                        }
                    }
                    break;
                }
            } else {
                // With fewer than two pointers, any pinch ends and the touch state returns to 0.
                touchState = 0;
                setMultiTouch(false);
            }

            // Every unblocked event reaches GestureDetector after pinch handling. An exception
            // anywhere is logged and the event is still consumed.
            gestureDetector.onTouchEvent(event);

        } catch (Exception e) {

            logError(e);

        }
        return true;
    }

    /**
     * 描画ループ用の Thread
     */
    private volatile Thread thread;
    /**
     * タップを受けた場合にタップをブロックするフラグ
     */
    private boolean blocked = false;

    /**
     * フレーム更新の間隔(ms)
     */
    private int frameDelay = 100;

    /**
     * 高速にスキャンするように設定します。
     */
    public final void speedUp() {
        // Cuts the sleep per pass from 100 ms to 15 ms, that is, from about 10 to about 66 passes
        // per second, before drawing time is counted.
        frameDelay = 15; // 100 -> 15ms
    }

    private TapStyle tapStyle = TapStyle.TAP_STYLE_NONE;

    /**
     * {@link GestureDetector.OnDoubleTapListener} メソッドのオーバーライド
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Marks the pair as a double tap so that the first following onDoubleTapEvent consumes it;
        // the call is ignored while blocked or pinching.
        if (blocked) {
            return true;
        }
        if (multiTouch) {
            return true;
        }
        if (tapStyle != TapStyle.TAP_STYLE_DOUBLE) {
            tapStyle = TapStyle.TAP_STYLE_DOUBLE;
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        if (blocked) {
            return true;
        }
        if (multiTouch) {
            return true;
        }
        // Only the first event after onDoubleTap returns true and resets the style to NONE. Later
        // events of the same double tap, and any event when no double tap is marked, return false.
        switch (tapStyle) {
        case TAP_STYLE_DOUBLE:
            tapStyle = TapStyle.TAP_STYLE_NONE;
            break;
        default:
            return false;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (blocked) {
            return true;
        }
        if (multiTouch) {

        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (blocked) {
            return true;
        }
        if (multiTouch) {

        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (blocked) {
            return;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drags reach onDrag with the latest event e2, and only for unblocked single-finger
        // scrolls; subclass exceptions are logged.
        if (blocked || multiTouch) {
            return true;
        }
        try {
            onDrag(currentIndex, e2);
        } catch (Exception ex) {
            logError(ex);
        }
        return true;
    }

    /**
     * ドラッグイベントをハンドルします。
     * 
     * @param currentIndex
     *            論理ユニットのインデックス
     * @param motionEvent
     *            MotionEvent
     */
    protected abstract void onDrag(int currentIndex, MotionEvent motionEvent);

    @Override
    public void onShowPress(MotionEvent event) {
        if (blocked) {
            return;
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // GestureDetector calls this only once a tap is known not to start a double tap, so a
        // double tap never reaches onTap.
        if (blocked) {
            return true;
        }
        if (multiTouch) {
            return true;
        }
        try {
            onTap(currentIndex, event);
        } catch (Exception e) {
            logError(e);
        }
        return true;
    }

    /**
     * タップイベントをハンドルします。
     * 
     * @param currentIndex
     *            論理ユニットのインデックス
     * @param motionEvent
     *            MotionEvent
     */
    protected abstract void onTap(int currentIndex, MotionEvent motionEvent);

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (blocked) {
            return true;
        }
        if (multiTouch) {
            return true;
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // wrongData means the base size was just set from this very size, so the scale stays 1.
        boolean wrongData = false;
        // For example, a first call with 480x800 sets the base to 480x800 and the scale to 1. A
        // following change from 480x800 to 800x480 has the base as its old size, so the base
        // becomes 800x480 and the scale is again 1.
        if (this.baseWidth < 0) {
            baseWidth = w;
            baseHeight = h;
            wrongData = true;

        }
        if (baseWidth == oldw && baseHeight == oldh) {
            baseWidth = w;
            baseHeight = h;
            wrongData = true;
        }
        this.width = baseWidth;
        this.height = baseHeight;
        // Otherwise the scale follows the shorter side: landscape uses h / baseHeight and portrait
        // uses w / baseWidth. A base of 480x800 and a new size of 1000x600 gives 600 / 800 = 0.75.
        this.scale = w > h ? (float) h / baseHeight : (float) w / baseWidth;

        if (wrongData) {
            this.scale = 1.0f;
        }

        // Caps the scale at maxScale, which is 1.0 here, so drawing never scales up beyond the
        // base.
        if (this.scale > this.maxScale) {
            this.scale = this.maxScale;
        }

        viewWidth = w;
        viewHeight = h;
        try {
            this.onViewSizeChanged();
        } catch (Exception ex) {
            logError(ex);
        }
        // Set only after onViewSizeChanged, so the loop does not draw or update before the
        // subclass has seen a size.
        ready = true;
    }

    private SoundPool soundPool;

    /**
     * SoundPool初期化処理
     */
    public final void initSoundPool() {
        // Must run before loadSound or playSound, which use the pool. The pool allows three
        // simultaneous sounds on the music stream.
        this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
    }

    /**
     * Soundのロード
     * @param resourceId 読み込むリソースID
     */
    public final int loadSound(int resourceId) {
        // Returns the pool's sound id, which playSound expects; the load priority is 1.
        return this.soundPool.load(this.getContext(), resourceId, 1);
    }
    
    public final void playSound(int soundId, float leftVolume, float rightVolume) {
        // Plays once, without looping, at normal rate with priority 0; volumes range from 0.0 to
        // 1.0.
        this.soundPool.play(soundId, leftVolume, rightVolume, 0, 0, 1f);
    }

    /**
     * 現在の論理インデックスを取得します。
     */
    public final int getCurrentIndex() {
        return this.currentIndex;
    }
    
    /**
     * 現在の論理インデックスを設定します。
     * @param index 論理インデックス
     */
    public final void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * ジェスチャーを一括して扱うクラス
     */
    private GestureDetector gestureDetector;

    /**
     * Each new surface starts a fresh loop thread, and that loop runs while the thread field still
     * points to it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // スレッドの生成・開始
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the field before joining fails the loop's while test. The join waits for the
        // current pass, so nothing is drawn after the surface is gone; an interrupt only ends the
        // wait.
        Thread running = thread;
        thread = null;
        // 描画中のフレームが終わるまで待つ
        if (running != null) {
            try {
                running.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 描画先の SurfaceHolder
     */
    private SurfaceHolder holder;
    /**
     * スケーリングの上限
     */
    private float maxScale = 1.0f;

    private float ratio = 0.5f;

    /**
     * サイズ確定後に true となるフラグ
     */
    private boolean ready = false;
    /**
     * 一定間隔で繰り返し描画実行 (画面描画リフレッシュとは別)
     */
    public void run() {

        while (thread == Thread.currentThread()) {
            // Exceptions, including an interrupted sleep, are swallowed and the loop goes on. The
            // sleep at the end spaces passes by frameDelay ms.
            try {
                if (ready) {

                    // 描画処理
                    if (drawEnabled) {
                        Canvas c = holder.lockCanvas();
                        // lockCanvas returns null when the surface is not available. continue then
                        // skips this pass's update and sleep and tries again at once.
                        if (c == null) { // 画面が開放されている場合は null
                                         // が返る対応
                            continue;
                        }
                        IGPCanvas g = new IGPCanvas(this, c);
                        try {
                            // Drawing holds the holder lock, while updating holds this object's
                            // lock. A draw exception is logged and the canvas is still posted.
                            synchronized (holder) {
                                onDraw(g, currentIndex);
                            }
                        } catch (Exception e) {
                            logError(e);
                        }

                        holder.unlockCanvasAndPost(c);
                    }
                    // 各々のクラスで論理更新処理を行うための呼び出し
                    try {
                        synchronized (this) {
                            onUpdate(currentIndex);
                        }
                        // Sprites run after onUpdate in HashMap order, which is not insertion
                        // order. An exception skips the remaining sprites for this pass.
                        Iterator<Sprite> keys = spriteMap.values().iterator();
                        while (keys.hasNext()) {
                            Sprite sprite = keys.next();
                            sprite.onLoop(currentIndex);
                        }

                    } catch (Exception e) {
                        logError(e);
                    }
                }
                // 一定間隔で繰り返しを行うための Sleepです
                Thread.sleep(frameDelay);
            } catch (Exception e) {
                // NOP
            }
        }
    }

    /**
     * 各々のクラスで描画処理を行うための呼び出しとして、 このメソッドを継承してください。
     * 
     * @param g
     *            Canvas
     */
    protected abstract void onDraw(IGPCanvas g, int logicIndex);

    /**
     * 各々のクラスで論理更新処理を行うための呼び出しとして、 このメソッドを継承してください。
     */
    protected abstract void onUpdate(int logicIndex);

    /** Spriteオブジェクトの Map */
    private HashMap spriteMap = new HashMap();

    /**
     * 描画許可フラグ
     */
    private boolean drawEnabled = true;

    /**
     * 描画を有効.
     * 
     * @param flag
     *            true:有効 false:無効
     */
    public final void setDrawEnabled(boolean flag) {
        // When the flag is false, the loop still runs onUpdate and the sprite loops but locks no
        // canvas.
        this.drawEnabled = flag;
    }

    /**
     * コンストラクタ
     * 
     * @param context
     *            コンテキスト
     */
    public IGPBaseView(Context context, AttributeSet attrs, byte dummy) {
        // Public constructor: the byte argument only selects this overload, and all setup happens
        // in the private two-argument constructor.
        this(context, attrs);
    }
}
