/*
 * WebViewClient base that shows a spinner dialog while each page loads and hands certain URLs to
 * other apps instead of the WebView. The market, game and mail prefixes are looked up through
 * EndpointResolver on every navigation, and .apk and tel: links go to ACTION_VIEW. Subclasses run
 * this routing first and apply their own only when it returns false.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.GaiaLog;

import jp.co.velmetia.android.app10116.R;

public class BaseWebViewClient extends WebViewClient {
    private Context context;
    private ProgressDialog loadingDialog;
    
    /**
     * Set once a game URL has been launched; after that, market URLs are swallowed without opening
     * anything.
     */
    private boolean gameLaunched = false;
    
    public BaseWebViewClient(Context context) {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(context.getString(R.string.progress_dialog_loading));
		loadingDialog.setCancelable(true);
		this.context = context;
	}

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadingDialog.dismiss();

        // cookieを同期させる
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingDialog.show();
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // A null lookup disables its branch rather than failing, because each branch checks for
        // null first.
        String gameAppUrl = EndpointResolver.getInstance().lookupUrl("game_app_url");
        String marketUrl = EndpointResolver.getInstance().lookupUrl("market_url");
        String mailtoUrl = EndpointResolver.getInstance().lookupUrl("mailto_url");
          
        // マーケットアプリへ飛ばす
        if (marketUrl != null && url.startsWith(marketUrl)) {
        	// ゲーム起動済みの時は起動しない
        	if(!gameLaunched){
	            Intent i = new Intent(Intent.ACTION_VIEW); 
	            i.setData(Uri.parse(url)); 
	            context.startActivity(i);
        	}
            // Returns true either way, so the WebView never loads a market URL itself.
            return true;
        }
        // ゲームに飛ばす
        else if(gameAppUrl != null && url.startsWith(gameAppUrl)){
        	try{
                Intent i = new Intent(Intent.ACTION_VIEW); 
                i.setData(Uri.parse(url)); 
                context.startActivity(i);
                ((Activity)context).finish();
                // Reached only if the Activity cast and startActivity succeed; otherwise the error
                // is logged and true is still returned.
                gameLaunched = true;
        	}catch(Exception e){
        		GaiaLog.formatTagged ("GaiaWebViewClient", "ゲーム起動失敗" + e.getMessage());
        	}
            return true;
        }
        // メーラーを起動する
        else if(mailtoUrl != null && url.startsWith(mailtoUrl)){
            // MailTo supplies the To, Cc, Subject and body fields for the ACTION_SEND intent, with
            // To and Cc wrapped in one-element arrays.
            MailTo mailTo = MailTo.parse(url);
            Intent i = new Intent(Intent.ACTION_SEND);  
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});                   
            i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());  
            i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());  
            i.putExtra(Intent.EXTRA_CC, new String[]{mailTo.getCc()});  
            i.setType("message/rfc822");   
            context.startActivity(i); 
            view.reload();
            return true;
        }
       	// apkファイルの場合の処理　（主にapkダウンロード・起動）
        else if(url.contains(".apk")){
        	// Only the part before the first ? is tested, so "a.apk?v=1" is opened externally
        	// while "a.apk.html" falls through; such URLs also skip the tel: check and return
        	// false.
        	String[] params = url.split("\\?");
        	String paramUrl = params[0];
        	if(paramUrl.endsWith(".apk")){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
                return true;
        	}
        }
        // 電話のとき
        else if(url.startsWith("tel:")){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
            return true;
        }
        // False lets the WebView load the URL itself.
        return false;
    }

}
