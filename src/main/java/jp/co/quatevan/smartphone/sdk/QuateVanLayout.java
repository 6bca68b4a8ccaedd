/*
 * A RelativeLayout that holds one WebView for ads and drives loading from window visibility. init
 * must be called with an Activity first; until it sets initialized, visibility changes and reload
 * do nothing. When the window becomes visible, the layout loads remote settings on an AsyncTask if
 * they are not loaded yet. It then starts location updates when the settings enable GPS, plus a
 * one-thread schedule that loads an ad once or every rotationInterval seconds. Hiding the window
 * stops both, and apiSettings, mad, future and isScheduled are shared by the UI thread, the
 * AsyncTask and the scheduler thread.
 */
package jp.co.quatevan.smartphone.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.utils.EnvUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.SettingsUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.SubscriberIdUtil;
import jp.co.quatevan.smartphone.sdk.entity.Settings;
import jp.co.quatevan.smartphone.sdk.logic.AdLogic;
import jp.co.quatevan.smartphone.sdk.logic.LocationLogic;
import jp.co.quatevan.smartphone.sdk.logic.SettingsApiLogic;
import jp.co.quatevan.smartphone.sdk.task.AdTask;

public class QuateVanLayout extends RelativeLayout {

    public static final String TAG_WEBVIEW = "quatevan.webview";

    /**
     * A positive maxWidth or maxHeight caps the size. Set them before init, because getInstance
     * reads them there; onMeasure reads maxWidth too.
     */
    public int maxWidth = 0;
    int maxHeight = 0;

    public QuateVanJs mad;
    AdLogic adLogic;
    WebView wv;
    WeakReference activityRef;
    LocationLogic locationLogic;
    Settings apiSettings;

    boolean initialized = false;
    boolean permissionLocDisabled = false;

    /**
     * Used as the flag and as the lock: startSchedule and cancelSchedule synchronize on whatever
     * Boolean object is held here.
     */
    Boolean isScheduled = Boolean.valueOf(false);
    ScheduledExecutorService scheduler;
    ScheduledFuture future;

    private int widthSize;

    public QuateVanLayout(Context context) {
        super(context);
        // Every constructor makes a one-thread scheduler, so ad loads, retries and cancels run one
        // after another on that thread.
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.adLogic = new AdLogic();
    }

    public QuateVanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.adLogic = new AdLogic();
    }

    public QuateVanLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.adLogic = new AdLogic();
    }

    /**
     * The cancel of the current future runs on the scheduler thread instead of inline; isScheduled
     * is cleared immediately.
     */
    void cancelSchedule() {
        synchronized (this.isScheduled) {

            // Does nothing unless a schedule is active. The future is copied to a local, so if
            // startSchedule later replaces this.future, the new one is not cancelled. cancel(true)
            // interrupts a load that is running.
            if (this.isScheduled.booleanValue()) {
                final ScheduledFuture cancelled = this.future;
                this.scheduler.schedule(new Runnable() {

                    public void run() {
                        if (cancelled == null) {
                            MLog.d("future is null.");
                        } else {
                            MLog.d("@@@ scheduler canceled.");
                            cancelled.cancel(true);
                        }
                    }
                }, 0L, TimeUnit.SECONDS);

                this.isScheduled = Boolean.valueOf(false);
            }
        }
    }

    public void init(Activity activity) {
        // A null Activity leaves initialized false, so the layout stays inert.
        if (activity == null) {
            MLog.e("Activityがnullのため初期化を中断します");
            return;
        }

        this.activityRef = new WeakReference(activity);

        // Settings are loaded before getInstance because the color field of the new object is
        // filled in from SettingsUtil.
        EnvUtil.setEnv(activity);
        SettingsUtil.load(activity);

        this.mad = QuateVanJs.getInstance(activity, this.maxHeight, this.maxWidth);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusable(false);

        initWebView(activity);

        // Set last, so visibility callbacks that arrive before setup finishes are ignored.
        this.initialized = true;
    }

    void initWebView(Activity activity) {
        this.wv = new WebView(activity);
        this.wv.setHorizontalScrollBarEnabled(false);
        this.wv.setVerticalScrollBarEnabled(false);
        this.wv.getSettings().setJavaScriptEnabled(true);
        this.wv.setTag(TAG_WEBVIEW);

        this.wv.setFocusable(false);

        addView(this.wv);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        if ((this.maxWidth > 0) && (this.maxWidth < measureWidth)) {
            // AT_MOST caps the width at maxWidth only when the parent offers more.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.maxWidth, View.MeasureSpec.AT_MOST);
        }

        MLog.d("QuateVanLayout width=" + measureWidth + " height=" + measureHeight + " maxWidth=" + this.maxWidth
                + " maxHeight=" + this.maxHeight + "");

        // Records the first positive measured width and keeps it; a width of zero is tried again
        // on the next measure.
        if (this.widthSize <= 0) {
            this.widthSize = measureWidth;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (!this.initialized) {
            MLog.w("初期化されていません");

            return;
        }
        String display = "NOT VISIBLE";
        if (visibility == View.VISIBLE) {
            display = "VISIBLE";
        }
        MLog.d("onWindowVisibilityChanged :" + display);
        // Any state other than VISIBLE stops rotation and location updates.
        if (visibility != View.VISIBLE) {
            cancelSchedule();
            removeUpdate();
        } else {

            // If settings are missing, SettingsApiTask loads them and its onPostExecute starts
            // updates and the schedule; otherwise both start here.
            if ((this.apiSettings == null) || (!this.apiSettings.isLoaded())) {
                SettingsApiTask task = new SettingsApiTask();
                String[] param = { this.mad.spotId };
                task.execute(param);
            } else {
                requestUpdate();

                startSchedule();
            }
        }
    }

    /**
     * A one-off ad load through AdTask, apart from the schedule. It needs loaded settings and a
     * non-empty subscriber ID.
     */
    public void reload() {
        if (!this.initialized) {
            MLog.w("初期化されていません");
            return;
        }

        if ((this.apiSettings == null) || (!this.apiSettings.isLoaded())) {
            MLog.d("設定情報が取得できていないため終了します");
        } else {
            String subscriberId = SubscriberIdUtil.get((Activity) this.activityRef.get());
            if (StringUtil.isEmpty(subscriberId)) {
                MLog.d("端末IDが取得できないため終了します");
            } else {
                this.mad.setSubscriberId(subscriberId);
                AdTask task = new AdTask(this.wv);
                task.execute(new QuateVanJs[] { this.mad });
            }
        }
    }

    void removeUpdate() {
        // Only acts when GPS is enabled in the settings and a LocationLogic has been made.
        if ((this.apiSettings == null) || (!this.apiSettings.gpsFlag) || (this.locationLogic == null)) {
            return;
        }

        this.locationLogic.removeUpdate();
    }

    void requestUpdate() {
        // Skipped when a location is already held. The LocationLogic is made on first need, and
        // once its beTimeout is true no further request is made.
        if ((this.mad == null) || (!this.mad.haveLocation())) {
            if (this.apiSettings == null) {
                return;
            }
            if (this.apiSettings.gpsFlag) {
                if (this.locationLogic == null) {
                    this.locationLogic = new LocationLogic(this);
                } else if (this.locationLogic.beTimeout) {
                    return;
                }

                Activity activity = (Activity) this.activityRef.get();
                // If the Activity has been collected, no request is made.
                if (activity != null)
                    this.locationLogic.requestUpdate(activity);
            }
        }
    }

    void startSchedule() {
        synchronized (this.isScheduled) {
            // A second call while a schedule is active returns at once.
            if (this.isScheduled.booleanValue()) {
                MLog.d("@@@ already scheduled.");
                return;
            }

            // This path does not set isScheduled. The retry task's onPostExecute calls
            // startSchedule again, which then takes the other branch once loading succeeds.
            if ((this.apiSettings == null) || (!this.apiSettings.isLoaded())) {
                // settings not loaded yet: retry loading them after 10 seconds
                Runnable task = new Runnable() {

                    public void run() {
                        QuateVanLayout.SettingsApiTask task = QuateVanLayout.this.new SettingsApiTask();
                        String[] param = { QuateVanLayout.this.mad.spotId };
                        task.execute(param);
                    }
                };
                this.scheduler.schedule(task, 10L, TimeUnit.SECONDS);
            } else {
                Runnable task = new Runnable() {

                    public void run() {
                        // Every exception is caught here because an exception escaping a
                        // scheduleAtFixedRate task stops all its later runs.
                        try {
                            String subscriberId = SubscriberIdUtil.get((Activity) QuateVanLayout.this.activityRef.get());

                            if (StringUtil.isEmpty(subscriberId)) {
                                MLog.d("端末IDが取得できないため終了します");
                            } else {
                                QuateVanLayout.this.mad.setSubscriberId(subscriberId);
                                QuateVanLayout.this.adLogic.loadAd(QuateVanLayout.this.wv, QuateVanLayout.this.mad);
                            }
                        } catch (Exception e) {
                            MLog.e("広告取得時にエラー");
                            MLog.d(" stacktrace", e);
                        }
                    }
                };
                ScheduledFuture future = null;
                // Cancels any earlier future so two rotations never run side by side.
                if (this.future != null) {
                    MLog.d("@@@ old scheduler canceled, before start schedule.");
                    this.future.cancel(true);
                }

                int interval = this.apiSettings.rotationInterval;
                // Zero or less loads once, at once. An interval of 30 loads at 0, 30, 60 seconds
                // and so on; a run that takes too long delays the next rather than overlapping it.
                if (interval <= 0) {
                    MLog.d("ad loaded only once.");
                    future = this.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
                } else {
                    MLog.d("ad loaded every " + interval + "sec.");
                    future = this.scheduler.scheduleAtFixedRate(task, 0L, interval, TimeUnit.SECONDS);
                }

                this.future = future;
                this.isScheduled = Boolean.valueOf(true);
                MLog.d("@@@ start schedule. interval=" + interval + "s");
            }
        }
    }

    /**
     * Takes the spot ID as params[0].
     */
    private class SettingsApiTask extends AsyncTask<String, Void, Void> {
        SettingsApiLogic logic;

        private SettingsApiTask() {
            this.logic = new SettingsApiLogic();
        }

        @Override
        protected Void doInBackground(String... params) {
            // An empty Settings lets the isLoaded check below work; the result of loadSettings
            // then replaces it.
            if (QuateVanLayout.this.apiSettings == null) {
                QuateVanLayout.this.apiSettings = new Settings();
            }

            if (!QuateVanLayout.this.apiSettings.isLoaded()) {
                String spotId = params[0];
                QuateVanLayout.this.apiSettings = this.logic.loadSettings((Activity) QuateVanLayout.this.activityRef.get(), spotId);

                // Copies the background color from the remote settings over the value mad got from
                // SettingsUtil.
                QuateVanLayout.this.mad.color = QuateVanLayout.this.apiSettings.backgroundColor;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. cancelSchedule clears isScheduled first, so startSchedule
            // does not return early and restarts the rotation with the new settings.
            QuateVanLayout.this.requestUpdate();

            QuateVanLayout.this.cancelSchedule();
            QuateVanLayout.this.startSchedule();
        }
    }
}
