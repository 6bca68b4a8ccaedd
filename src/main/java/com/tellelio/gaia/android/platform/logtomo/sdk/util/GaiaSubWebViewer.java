/*
 * Activity that shows a single URL, passed as the "url" intent extra, in a WebView with a close
 * button and a logo button. isGameUrl decides whether the close button and the close menu item use
 * the game or the normal resources, and CloseButtonTouchListener calls it on each touch.
 * SubWebViewerClient handles navigation, and SubViewerClickListener closes this activity or opens
 * GaiaWebViewer.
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

/**
 * Intentで渡されたURLを表示するサブwebview
 *
 */
public class GaiaSubWebViewer extends Activity {
	/**
	 * Package-private so that SubWebViewerClient can stop its loading.
	 */
	WebView webView;
	private String url;	// 遷移先URL。
	private Button closeButton;
	private Button logoButton;

	private ResourceIds gaiaSettings = ResourceIds.forCurrentPlatform();

	// メニュー項目ID
	private final int menuReturnId = 1;
	/**
	 * The item ids only need to differ from each other, because onOptionsItemSelected matches on
	 * them.
	 */
	private final int menuReloadId = 2;
	private final int menuCloseId = 3;

	private void setMenuIcon(MenuItem menuItem, int resource)
	{
	    // Decoded from the platform's resources, so the ids must exist in that resource set.
	    GaiaPlatform platform = PlatformLoader.getInstance();
	    Bitmap myBitmap = BitmapFactory.decodeResource(platform.getResources(),
	        resource);
	    menuItem.setIcon(new BitmapDrawable(platform.getResources(), myBitmap));
	}

	/**
	 * ゲームのURLかどうかを返す
	 * @return True:ゲームのURL False:ゲームのURLではない。
	 */
	final boolean isGameUrl() {
		// Needs url already set by onCreate and a non-null gaia_game_url prefix, because
		// startsWith throws on null.
		return this.url.startsWith(EndpointResolver.getInstance().lookupUrl("gaia_game_url"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 機内モードの場合は、動作させない
		if(Checks.isAirplaneModeOn(this)){
			// Finishing here, before url is read, means none of the views below are created.
			Toast.makeText(this, getString(R.string.toast_airplane_mode), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		url = getIntent().getStringExtra("url");

		// A missing extra ends the activity, since isGameUrl could not run without it.
		if(url == null) {
			finish();
			return;
		}

		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logtomo_gaia_web_sub_viewer);

		// ボタン
		closeButton = (Button)findViewById(R.id.btn_logtomo_close);

		closeButton.setOnClickListener(new SubViewerClickListener (this));
		closeButton.setOnTouchListener(new CloseButtonTouchListener(this));

		// These starting images are the same ones that CloseButtonTouchListener restores on
		// release.
		if (isGameUrl()) {
		    closeButton.setBackgroundResource(R.drawable.ic_header_close_game);
		}
		else {
            closeButton.setBackgroundResource(R.drawable.ic_header_close);
		}

		logoButton = (Button)findViewById(R.id.btn_logtomo_logo);
		logoButton.setOnClickListener(new SubViewerClickListener (this));

		webView = (WebView) findViewById(R.id.subwebview);
		webView.setWebViewClient(new SubWebViewerClient(this, this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		GaiaPlatform platform = PlatformLoader.getInstance();

		WebSettings webSettings = webView.getSettings();
		// The WebView's default agent is given to the platform first, so that buildUserAgent can
		// derive the custom agent from it.
		platform.setUserAgent(webSettings.getUserAgentString());
		webSettings.setUserAgentString(platform.buildUserAgent());

		webView.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		boolean result = super.onCreateOptionsMenu(menu);
		setMenuIcon(menu.add(0, menuReturnId, 0, getString(R.string.btn_return)), gaiaSettings.getBackId());
		setMenuIcon(menu.add(0, menuReloadId, 0, getString(R.string.btn_reload)), gaiaSettings.getRefreshId());
		// The close item's text switches to the game label for game URLs; its icon is the same
		// either way.
		if (isGameUrl()) {
	    	setMenuIcon(menu.add(0, menuCloseId, 0, getString(R.string.btn_closing_game)), gaiaSettings.getCloseMenuId());
		}
		else {
	    	setMenuIcon(menu.add(0, menuCloseId, 0, getString(R.string.btn_close)), gaiaSettings.getCloseMenuId());
		}
		return result;
	}

	/**
	 * 戻る or ゲーム
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; the activity handles it only when there is no
        // history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if(item.getItemId() == menuReturnId) {
	        if(webView.canGoBack())
	        {
	            webView.goBack();
	        }
	    }
	    else if(item.getItemId() == menuReloadId) {
	    	webView.reload();
	    }
	    else if (item.getItemId() == menuCloseId)
		{
	        finish();
		}

	    // Every branch falls through to the superclass result rather than returning true.
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
