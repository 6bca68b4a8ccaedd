/*
 * Main web viewer activity: a WebView with return, menu and logo header buttons, plus an options
 * menu for my page, my game, back and reload. It loads the "url" extra only when that URL starts
 * with one of UrlChecker's prefixes, and otherwise loads the app_webviewer_url endpoint.
 * GaiaWebViewerClient routes navigation, and the click and touch listeners act on the header
 * buttons; the WebView and htmlDumpButton are package-private so that they can reach them.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.Checks;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.ResourceIds;

import jp.co.velmetia.android.app10116.R;

public class GaiaWebViewer extends Activity {
	/**
	 * Read by WebViewerClickListener and GaiaWebViewerClient to load or stop pages.
	 */
	WebView webView;
	private Button returnButton;
	private Button menuButton;
	private Button logoButton;

	/**
	 * WebViewerClickListener compares views against this reference to trigger the HTML dump.
	 */
	Button htmlDumpButton;

	private ResourceIds gaiaSettings = ResourceIds.forCurrentPlatform();

	// メニュー項目ID
	private final int menuMyPageId = 1;
	private final int menuMyGameId = 2;
	private final int menuReturnId = 3;
	private final int menuReloadId = 4;
	/**
	 * When false, Back skips the WebView history and goes straight to the activity's default
	 * handling.
	 */
	private boolean useBrowserHistory = true;

	private void setMenuIcon(MenuItem menuItem, int resource)
	{
	    GaiaPlatform platform = PlatformLoader.getInstance();
	    Bitmap myBitmap = BitmapFactory.decodeResource(platform.getResources(),
	        resource);
	    menuItem.setIcon(new BitmapDrawable(platform.getResources(), myBitmap));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 機内モードの場合は、動作させない
		if(Checks.isAirplaneModeOn(this)){
			Toast.makeText(this, getString(R.string.toast_airplane_mode), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		GaiaPlatform platform = PlatformLoader.getInstance();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logtomo_gaia_web_viewer);

		// ボタン
		returnButton = (Button)findViewById(R.id.btn_return_game);
		menuButton = (Button)findViewById(R.id.btn_logtomo_menu);
		logoButton = (Button)findViewById(R.id.btn_logtomo_logo);

		// クリック・タッチ動作
		returnButton.setOnClickListener(new WebViewerClickListener (this));
		// Every header button gets both listeners; the touch listener changes images only for the
		// return and menu buttons.
		returnButton.setOnTouchListener(new ReturnButtonTouchListener(this));
		menuButton.setOnClickListener(new WebViewerClickListener (this));
		menuButton.setOnTouchListener(new ReturnButtonTouchListener(this));
		logoButton.setOnClickListener(new WebViewerClickListener (this));
		logoButton.setOnTouchListener(new ReturnButtonTouchListener(this));

		// webView
		webView = (WebView) findViewById(R.id.webview);
		// The activity serves as both the viewer and the context for the client.
		webView.setWebViewClient(new GaiaWebViewerClient(this, this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// JavaScriptから呼び出すインターフェース
		webView.addJavascriptInterface(new GaiaJsInterface (this), "gaia_sdk");

		WebSettings webSettings = webView.getSettings();
		// The default agent must reach the platform before buildUserAgent is called.
		platform.setUserAgent(webSettings.getUserAgentString());
		webSettings.setUserAgentString(platform.buildUserAgent());

		// 表示URLと戻る制御の指定を取得
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// For example, a URL beginning with the settle_url prefix is kept, while a null extra or
		// any other URL is replaced by app_webviewer_url.
		if (url == null || !UrlChecker.isExternalUrl(url)) {
			url = EndpointResolver.getInstance().lookupUrl("app_webviewer_url");
		}
		// Defaults to true when the extra is absent.
		useBrowserHistory = intent.getBooleanExtra("UseBrowserHistory", true);

		webView.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu){
		final boolean result = super.onCreateOptionsMenu(menu);

		// The icons come from resource ids supplied by the current platform's ResourceIds.
		setMenuIcon(menu.add(0, menuMyPageId, 0, getString(R.string.btn_my_page)), gaiaSettings.getMypageMenuId());
		setMenuIcon(menu.add(0, menuMyGameId, 0, getString(R.string.btn_my_game)), gaiaSettings.getMygameId());
		setMenuIcon(menu.add(0, menuReturnId, 0, getString(R.string.btn_return)), gaiaSettings.getBackId());
		setMenuIcon(menu.add(0, menuReloadId, 0, getString(R.string.btn_reload)), gaiaSettings.getRefreshId());

		return result;
	}

	/**
	 * 戻る or ゲーム
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// With history off, every key, Back included, goes to the superclass, so Back leaves the
		// activity even when the WebView has history.
		if (!useBrowserHistory) {
			result = super.onKeyDown(keyCode, event);
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
        	result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Back from the menu does nothing when there is no history.
	    if(item.getItemId() == menuReturnId) {
	        if(webView.canGoBack())
	        {
	            webView.goBack();
	        }
	    }
	    else if(item.getItemId() == menuReloadId) {
	    	webView.reload();
	    }
	    else if(item.getItemId() == menuMyPageId) {
	    	// My page and my game load their endpoints in this same WebView rather than opening a
	    	// new screen.
	    	EndpointResolver resolver = EndpointResolver.getInstance();
	    	String url = resolver.lookupUrl("gaia_mypage_url");
		    webView.loadUrl(url);
	    }
	    else if(item.getItemId() == menuMyGameId){
	    	EndpointResolver resolver = EndpointResolver.getInstance();
	    	String url = resolver.lookupUrl("gaia_mygame_url");
			webView.loadUrl(url);
	    }

	    // The superclass result is returned for every item, whether it was handled or not.
	    return super.onOptionsItemSelected(item);
	}


	@Override
	public void onResume() {
		super.onResume();

	}
}
