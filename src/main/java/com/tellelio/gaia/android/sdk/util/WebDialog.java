package com.tellelio.gaia.android.sdk.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tellelio.gaia.android.sdk.CloseListener;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;

import jp.co.velmetia.android.app10116.R;

/**
 * A Dialog holding a close button above a WebView; the package listeners reach into webView,
 * closeListener and progressDialog directly.
 */
public final class WebDialog {
	private Dialog dialog;

	WebView webView;
	CloseListener closeListener;
	ProgressDialog progressDialog;
	private Context context;

	/**
	 * Pass exactly two sizes (width, height) to override the computed size; any other count is
	 * ignored.
	 */
	public WebDialog(Context con, Integer... wsize) {
		context = con;

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.progress_dialog_loading));
		progressDialog.setCancelable(false);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnCancelListener(new CancelListener(this));

		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Integer website_size_w;
		Integer website_size_h;
		Integer webMargin = 5;

		// Default height is a share of screen height: a 480-tall landscape screen gives 360, an
		// 800-tall portrait one gives 640.
		if(display.getWidth() > display.getHeight()) {
			// Landscape
			website_size_w = LayoutParams.WRAP_CONTENT;
			website_size_h = (int) (display.getHeight() * .75);
		} else {
			// Portrait
			website_size_w = LayoutParams.WRAP_CONTENT;
			website_size_h = (int) (display.getHeight() * .8);
		}

		if (wsize != null && wsize.length == 2) {
			website_size_w = wsize[0];
			website_size_h = wsize[1];
		}

		LinearLayout vll = new LinearLayout(context);
		vll.setOrientation(LinearLayout.VERTICAL);
		vll.setGravity(Gravity.CENTER);
		vll.setHorizontalGravity(Gravity.CENTER);
		vll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		vll.setPadding(5, 0, 0, 0);

		Button closeBtn = new Button(context);
		closeBtn.setText("close");
		closeBtn.setTextSize(8);
		closeBtn.setGravity(Gravity.CENTER);
		closeBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		closeBtn.setEnabled(true);
        closeBtn.setOnClickListener(new CloseClickListener(this));

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

		lp1.topMargin = webMargin;
		lp1.rightMargin = webMargin;
		// Fixed 45px row for the close button; gravity 5 is right-aligned.
		lp1.height = 45;
		lp1.gravity = 5;

		vll.addView(closeBtn, 0, lp1);

		webView = new BackWebView(this, context);
		webView.setWebViewClient(new LoadingWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		// The platform stores the stock user agent first so buildUserAgent can build on it.
		PlatformLoader.getInstance().setUserAgent(webView.getSettings().getUserAgentString());
		webView.getSettings().setUserAgentString(PlatformLoader.getInstance().buildUserAgent());

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(website_size_w, website_size_h);

		vll.addView(webView, 1, lp2);

		dialog.setContentView(vll);
		// Set last, so cleanup covers the fully built WebView.
		dialog.setOnDismissListener(new DismissCleanupListener(this));
	}

	public final void dismiss() {
		dialog.dismiss();
	}

	public final void setWebViewClient(WebViewClient wvc) {
		webView.setWebViewClient(wvc);
	}

	public final void setCloseListener(CloseListener listener) {
		closeListener = listener;
	}

	/**
	 * Can only be used before the first dismiss, which destroys the WebView.
	 */
	public final void showUrl(String url) {
		webView.loadUrl(url);
		dialog.show();
	}
}
