/*
 * Builds a dialog that holds a close button above a WebView, with a spinner dialog shown while
 * pages load. Helper classes in this package reach into its package-private fields. CancelListener
 * and CloseClickListener report status 11 to closeListener, LoadingWebViewClient drives
 * progressDialog, and DismissCleanupListener destroys webView on dismissal. To use it, construct
 * it, optionally set a close listener, then call showUrl; once dismissed, it cannot be reused.
 */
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

public final class WebDialog {
	private Dialog dialog;

	WebView webView;
	CloseListener closeListener;
	ProgressDialog progressDialog;
	private Context context;

	public WebDialog(Context con, Integer... wsize) {
		context = con;

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.progress_dialog_loading));
		// The user cannot cancel the spinner, so only onPageFinished hides it.
		progressDialog.setCancelable(false);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnCancelListener(new CancelListener(this));

		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Integer webWidth;
		Integer webHeight;
		Integer webMargin = 5;

		// The WebView's default height is a share of the display height, and its width wraps its
		// content. For example, a 1280x720 landscape display gives 540 px and a 720x1280 portrait
		// display gives 1024 px.
		if(display.getWidth() > display.getHeight()) {
			// Landscape
			webWidth = LayoutParams.WRAP_CONTENT;
			webHeight = (int) (display.getHeight() * .75);
		} else {
			// Portrait
			webWidth = LayoutParams.WRAP_CONTENT;
			webHeight = (int) (display.getHeight() * .8);
		}

		// Exactly two values replace the width and then the height; any other count is ignored and
		// the defaults stay.
		if (wsize != null && wsize.length == 2) {
			webWidth = wsize[0];
			webHeight = wsize[1];
		}

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setHorizontalGravity(Gravity.CENTER);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setPadding(5, 0, 0, 0);

		Button closeBtn = new Button(context);
		closeBtn.setText("close");
		closeBtn.setTextSize(8);
		closeBtn.setGravity(Gravity.CENTER);
		closeBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		closeBtn.setEnabled(true);
        closeBtn.setOnClickListener(new CloseClickListener(this));

		// These params, passed to addView, replace the ones set on the button above.
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

		closeParams.topMargin = webMargin;
		closeParams.rightMargin = webMargin;
		// Fixed 45px row for the close button, right-aligned.
		closeParams.height = 45;
		closeParams.gravity = Gravity.RIGHT;

		layout.addView(closeBtn, 0, closeParams);

		webView = new BackWebView(this, context);
		webView.setWebViewClient(new LoadingWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		// The WebView's default user agent is handed to the platform before buildUserAgent is
		// called. The WebView then sends the platform's built string instead.
		PlatformLoader.getInstance().setUserAgent(webView.getSettings().getUserAgentString());
		webView.getSettings().setUserAgentString(PlatformLoader.getInstance().buildUserAgent());

		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(webWidth, webHeight);

		layout.addView(webView, 1, webParams);

		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DismissCleanupListener(this));
	}

	public final void dismiss() {
		dialog.dismiss();
	}

	public final void setWebViewClient(WebViewClient wvc) {
		webView.setWebViewClient(wvc);
	}

	/**
	 * A null listener is allowed, since both close paths check for it before reporting.
	 */
	public final void setCloseListener(CloseListener listener) {
		closeListener = listener;
	}

	public final void showUrl(String url) {
		webView.loadUrl(url);
		dialog.show();
	}
}
