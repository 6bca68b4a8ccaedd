/*
 * Navigation client for GaiaWebViewer: after the base routing, URLs outside UrlChecker's prefixes
 * are handed to the platform's showPage and the current load is stopped.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.content.Context;
import android.webkit.WebView;

import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;

public final class GaiaWebViewerClient extends BaseWebViewClient {

	private GaiaWebViewer viewer;
	
	public GaiaWebViewerClient(final GaiaWebViewer viewer, final Context context) {
		super(context);
		this.viewer = viewer;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		// 内部で処理すべきURLがあれば、親クラスで処理する.
		if (super.shouldOverrideUrlLoading(view, url)) {
			// The base class has already started another app or swallowed the URL.
			return true;
		}
		
		if (UrlChecker.isInternalUrl(url)) {
			final GaiaPlatform platform = PlatformLoader.getInstance();
			platform.showPage(viewer, url);
			
			// Stops the WebView so it does not load the URL itself.
			this.viewer.webView.stopLoading();
			
			return true;
		}		
		return false;
	}
}
