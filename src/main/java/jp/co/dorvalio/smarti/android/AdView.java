/*
 * WebView subclass that shows ads and holds state shared, through package-private fields, with
 * AdLoadTask, its WebView clients and the posted runnables. The constructor configures the view
 * and builds params from AdUtil config, XML attributes, locale language, screen size and GUID. It
 * also creates the expand view, handler and client. load() picks a random page id and starts a new
 * AdLoadTask. handleError moves the view to a closed, failed, hidden state, cancels the task and
 * reports the exception to any listener.
 */
package jp.co.dorvalio.smarti.android;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

import jp.co.dorvalio.smarti.android.ads.AdUtil;

public class AdView extends WebView {
	// 広告表示状態を表すフラグ
	boolean pageFinished = false;
	boolean noAd = true;
	boolean closed = false;
	boolean failed = false;
	boolean interactive = false;
	// 広告ローテーションを行うかどうかのフラグ
	boolean hasInteractiveAd = false;
	// 拡大配信用WebView
	AdWebView expandView = null;
	// 広告取得リスナー
	AdListener2 listener = null;
	// 広告取得用のスレッド
	private AdLoadTask loadTask = null;
	// 広告取得用スレッドからUIスレッドにAdListenerのメソッドを呼び出させるためのHandler
	Handler handler = null;

	// 広告配信用パラメータ
	Properties params = null;
	// 広告テキストHtml
	ArrayList ads = null;
	// 広告プリロードカウンタ
	int adIndex = 0;
	// 広告種別
	int adType = 0;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            このビューを含むアプリケーションのコンテキスト
	 * @param attrs
	 *            XMLタグに指定された属性
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A failure before expandView is created reaches handleError with expandView and listener
		// still null, so nothing is posted to the still-null handler.
		try {
			// このWebViewの各種設定をする
			AdUtil.setupWebView(this);
			getSettings().setSupportZoom(false); // ズーム禁止
			getSettings().setBuiltInZoomControls(false); // ズーム禁止

			// 広告取得の初期化処理をする
			params = AdUtil.loadConfig();
			params = AdUtil.readAttributes(attrs, params);
			// Example: a language "zh-TW,zh" becomes "ZH-TW" after the comma cut and then "ZH_TW";
			// a plain "ja" becomes "JA".
			String lang = getResources().getConfiguration().locale
					.getLanguage().toUpperCase();
			if (lang.indexOf(",") >= 0) {
				lang = lang.substring(0, lang.indexOf(","));
			}
			lang = lang.indexOf("-") >= 0 ? lang.replace("-", "_") : lang;
			params.setProperty("lang", lang);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Height comes first, e.g. a 1920x1080 portrait screen gives "1920X1080".
			params.setProperty("gms", dm.heightPixels + "X" + dm.widthPixels);
			AdUtil.initGuid(context, params);

			// User-AgentにSDK名を付け加える
			WebSettings settings = getSettings();
			String userAgent = settings.getUserAgentString();
			String sdkAgent = " SmartiSDK/1.0";
			// The suffix check keeps the tag from being appended twice to the same settings.
			if (!userAgent.endsWith(sdkAgent)) {
				settings.setUserAgentString(userAgent + sdkAgent);
			}

			expandView = new AdWebView(this, this.getContext());
			handler = new Handler();
			setWebViewClient(new AdWebViewClient(this));
			hasInteractiveAd = AdUtil.isCpc(params);
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * 例外が発生したときにこのViewの後始末をします
	 * 
	 * @param e
	 *            発生した例外
	 */
	void handleError(Exception e) {
		Log.e("AdView", e.getMessage(), e);
		// ロード済み広告の表示を中止して消す
		pageFinished = false;
		noAd = true;
		closed = true;
		failed = true;
		setVisibility(View.INVISIBLE);
		if (expandView != null) {
			expandView.setVisibility(View.INVISIBLE);
		}

		if (expandView != null) {
			// UIスレッドでexpandViewを非表示にする
			handler.post(new HideAdRunnable(this));
		}

		// 広告の取得処理を中止する
		if (loadTask != null) {
			// cancel(true) interrupts the task's rotation sleep, ending its loop.
			loadTask.cancel(true);
		}

		// UIスレッドでリスナのonExceptionを呼び出させる
		if (listener != null) {
			handler.post(new ExceptionRunnable(this, e));
		}
	}

	/**
	 * 広告をロードします
	 * 
	 * @return このAdView
	 */
	public final AdView load() {
		// ページIDを乱数で設定する
		String pageId = String.format("%08d", new Random(System.currentTimeMillis()).nextInt(99999999));
		params.setProperty("pageid", pageId);

		loadTask = new AdLoadTask(this);
		// An AsyncTask runs only once, so every load creates a fresh task.
		loadTask.execute(params);
		return this;
	}

	/**
	 * 広告のロード状態を通知するリスナを登録します
	 * 
	 * @param l
	 *            登録する広告取得リスナ、解除するにはnullを指定します
	 * @return このAdView
	 */
	public final AdView setListener(AdListener2 l) {
		listener = l;
		return this;
	}

	/**
	 * 広告をこのAdViewに表示します
	 * 
	 * @return このAdView
	 */
	public final AdView show() {
		// After handleError has set closed, show() leaves the view hidden.
		if (!closed) {
			setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * 拡大広告用ビューを隠して広告を消し、そのビューを返します
	 */
	public final AdWebView clearExpand() {
		if (expandView != null) {
			expandView.setVisibility(View.INVISIBLE);
			// Loading null data blanks the expand view, and resetting interactive makes the next
			// tap there count as a first tap again.
			expandView
					.loadDataWithBaseURL(null, null, "text/html", "UTF-8", null);
			interactive = false;
		}
		return expandView;
	}
	
    /**
     * このビューの全体の水平方向のスクロールの幅を返す
     */
    @Override
    protected int computeHorizontalScrollRange() {
        // Reporting zero scroll range in both directions leaves scrollbars nothing to show.
        return 0;
    }

    /**
     * このビューの全体の垂直方向のスクロールの幅を返す
     */
    @Override
    protected int computeVerticalScrollRange() {
        return 0;
    }

}
