/*
 * Bound to a GaiaWebViewer, which registers it with its WebView under the name gaia_sdk.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

/**
 * Javascriptから呼び出す機能を実装するクラス
 */
final class GaiaJsInterface {

	private GaiaWebViewer viewer;

	GaiaJsInterface(GaiaWebViewer viewer) {
		this.viewer = viewer;
	}

}
