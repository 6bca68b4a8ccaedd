/*
 * Background task that fetches ads for one AdView and schedules their display on the view's
 * handler. fetchAds sets up an HTTP client with the view's user agent, redirects, browser-style
 * cookies and a GUID cookie, requests the URL from AdUtil.buildRequestUrl, and parses the reply
 * into StringIntPair entries whose number is 1 for expand ads and 0 otherwise. The list goes into
 * adView.ads. Then a rotation loop, a single post of the first ad, or an AdNothingRunnable
 * follows; any exception ends in adView.handleError.
 */
package jp.co.dorvalio.smarti.android;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

import jp.co.dorvalio.smarti.android.ads.AdUtil;
import jp.co.dorvalio.smarti.android.ads.StringIntPair;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AdLoadTask extends AsyncTask {

	/**
	 * 広告を取得しようとしているAdView
	 */
	final AdView adView;

	/**
	 * このインスタンスをリクエストエンジンとして利用し広告を取得するAdViewを指定して構築
	 * 
	 * @param adView
	 *            このリクエストエンジンを利用している AdView
	 */
	public AdLoadTask(AdView adView) {
		super();
		this.adView = adView;
	}

	private Void fetchAds() {
		try {
			if (!isCancelled()) {
				String userAgent = this.adView.getSettings().getUserAgentString();
				Properties params = this.adView.params;
					
				BasicHttpParams httpParams = new BasicHttpParams();
				// リダイレクトを有効にします
				HttpClientParams.setRedirecting(httpParams, true);
				HttpClientParams.setCookiePolicy(httpParams,
						CookiePolicy.BROWSER_COMPATIBILITY);
				HttpProtocolParams.setUserAgent(httpParams, userAgent);
				DefaultHttpClient httpClient = new DefaultHttpClient(
						httpParams);
				// GUIDクッキーを設定する
				CookieStore store = httpClient.getCookieStore();
				BasicClientCookie cookie = new BasicClientCookie("GUID",
						params.getProperty("guid"));
				String[] colonSeparated = params
						.getProperty("adserver").split("://");
				cookie.setSecure("https".equals(colonSeparated[0]));
				cookie.setDomain(colonSeparated[1]);
				cookie.setPath("/");
				store.addCookie(cookie);

				// 広告を取得する
				String requestUrl = AdUtil.buildRequestUrl(this.adView.params);
				// The viewport density is half the width part of aamsz, e.g. "320X50" gives 320 /
				// 2 = 160.
				String responseHTMLWrapper = "<html><head><meta name=\"viewport\" content=\"target-densitydpi=#dpi#\" /><style type=\"text/css\">body{margin:0;padding:0;background:transparent;background-color:transparent;}img{position:absolute;top:0;left:0;margin:0;border:0;}</style></head><body>#data#</body></html>".replace(
						"#dpi#",
						Integer.toString(Integer
								.parseInt(params.getProperty("aamsz").split("X")[0]) / 2));
				ArrayList ads = new ArrayList();
				HttpGet httpGet = new HttpGet(requestUrl);
				HttpResponse response = httpClient.execute(httpGet);
				InputStream content = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						content));
				// 応答を1行ずつ解析して広告HTMLを組み立てる
				String line;
				while ((line = br.readLine()) != null) {
					if (line.length() == 0) {
						continue;
					}
					// The first line not starting with "var " absorbs all remaining lines, joined
					// without separators, into one type-0 ad, which also ends the outer loop.
					if (!line.startsWith("var ")) {
						// 残りの行をすべてつなげて1つの広告とする
						String next;
						while ((next = br.readLine()) != null) {
							line += next;
						}
						ads.add(new StringIntPair(line, 0));
						continue;
					}
					String fullLine = line;
					// Only the text between the first two single quotes is parsed further; a line
					// with no quote throws at index 1.
					String[] singleQuoteSeparated = line.split("'");
					line = singleQuoteSeparated[1];
					if (line.indexOf("EXPAND") != -1) {
						String clickUrl = line.split(":")[5].split(",")[0];
						String imgUrl = line.split(":")[3].split(",")[0];
						String data = responseHTMLWrapper.replace(
								"#data#",
								"<A HREF=\"http:#click# border=\"0\"><IMG SRC=\"http:#img#></A>"
										.replace("#click#", clickUrl).replace(
												"#img#", imgUrl).replace("\\",
												""));
						// Type 1 makes AdWebViewClient open clicks in the expand view instead of a
						// browser.
						ads.add(new StringIntPair(data, 1));
						continue;
					}
					if (line.indexOf("ADIMAGE") != -1) {
						String[] splitted = line.split("\\|");
						String imgUrl = splitted[0].split(":")[2];
						String clickUrl = splitted[1].split(":")[2];
						String data = responseHTMLWrapper.replace(
								"#data#",
								"<A HREF=\"http:#click# border=\"0\"><IMG SRC=\"http:#img#></A>"
										.replace("#click#", clickUrl).replace(
												"#img#", imgUrl).replace("\\",
												""));
						ads.add(new StringIntPair(data, 0));
						continue;
					}
					// "AE" is searched in the whole line, including the var part, and only after
					// the EXPAND and ADIMAGE cases; such lines add no ad.
					if (fullLine.indexOf("AE") != -1) {
						continue;
					}
					// その他
					String data = responseHTMLWrapper.replace("#data#",
							line.replace("\\", ""));
					ads.add(new StringIntPair(data, 0));
				}
				br.close();
				content.close();

				this.adView.ads = ads;
				if (isCancelled())
					return null;
				if (this.adView.ads != null && this.adView.ads.size() != 0) {
					// Rotation needs hasInteractiveAd, set from AdUtil.isCpc, and at least two
					// ads; otherwise the first ad is shown once.
					if (this.adView.hasInteractiveAd
							&& this.adView.ads.size() > 1) {
						long rotationTime = Integer
								.parseInt(this.adView.params
										.getProperty("rotationInterval"));

						/*
						 * UIスレッドを使って広告を交代させます
						 */
						while (!this.adView.failed && !this.adView.closed) {
							// 外的要因のキャンセルをキャッチしましょう
							if (isCancelled()) {
								break;
							}
							// Each pass posts one rotation step and then sleeps; handleError ends
							// the loop by setting failed and closed, and its cancel(true)
							// interrupts the sleep.
							this.adView.handler.post(new RotateAdRunnable(this));
							try {
								Thread.sleep(rotationTime);
							} catch (Exception e) {
								break;
							}
						}
					} else {
						
						/*
						 * ローテーションが必要ないので一度だけ表示
						 */
						final AdView view = this.adView;
						// The text is captured here so the posted runnable can load it later on
						// the handler's thread.
						final String text = ((StringIntPair) this.adView.ads.get(0)).text;
						this.adView.handler.post(new Runnable() {
							public void run() {
								view.loadData(text, "text/html", "UTF-8");
							}
						});
						this.adView.adType = ((StringIntPair) this.adView.ads
								.get(0)).adType;
					}
				} else {
					// 取得された広告がない場合、UIスレッドでリスナに通知する
					this.adView.noAd = true;
					if (this.adView.listener != null) {
						this.adView.handler.post(new AdNothingRunnable(
								this.adView));
					}
				}
			}
		} catch (Exception e) {
			// Network, parse and number errors all land here, hiding the view and notifying any
			// listener.
			adView.handleError(e);
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchAds();
	}

	@Override
	protected void onCancelled() {
		// キャンセル時に行う処理はない
	}

}
