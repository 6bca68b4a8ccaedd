/*
 * Sends one HTTP GET or POST request through Apache HttpClient and returns the response body as
 * text. Each call builds its URL by appending the URL-encoded params to the base URL and creates
 * its own DefaultHttpClient. When debug mode is on, the client is routed through a proxy read from
 * settings. The call then applies 2-second socket and connect timeouts and the User-Agent from
 * UserAgentUtil, executes, and finally shuts the client down. Only status 200 yields the body
 * decoded as UTF-8; other statuses and exceptions caught inside the request block are logged and
 * give an empty string.
 */
package jp.co.quatevan.smartphone.sdk.common.logic;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.utils.SettingsUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.UserAgentUtil;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTPリクエスト処理ロジッククラス.
 * 
 * 
 */
public class HttpLogic {

    /**
     * タイムアウトms
     */
    public static final int TIMEOUT_MILLI_SEC = 2000; // 2sec

    /**
     * constructor
     */
    public HttpLogic() {

    }

    /**
     * HTTP GET(Body,Content)
     * 
     * @param url ベースURL
     * @param params パラメータ
     * @return String
     */
    public String doGet(final String url, final String params) {

        // The whole params string is encoded as one value, so "a b&c=d" becomes "a+b%26c%3Dd" and
        // is appended right after the base URL with no separator added.
        String reqURL = null;
        try {
            reqURL = url + URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException(e);
        }

        // The full encoded request URL is written to the debug log.
        MLog.d(reqURL);

        HttpGet request = new HttpGet(reqURL);
        // A fresh client is made on every call and nothing is shared between calls, which is why
        // the finally block can shut its connection manager down unconditionally.
        DefaultHttpClient httpclient = new DefaultHttpClient();

        // DEBUG時のみ
        if (SettingsUtil.isDebug()) {
            // Proxy settings are read only in debug mode, and they apply only when both host and
            // port are non-empty.
            String proxyHost = SettingsUtil.get("proxyHost");
            String proxyPort = SettingsUtil.get("proxyPort");
            if (StringUtil.isNotEmpty(proxyHost) && StringUtil.isNotEmpty(proxyPort)) {
                // A non-numeric port makes Integer.valueOf throw NumberFormatException here,
                // outside the try block, so that exception reaches the caller instead of being
                // logged.
                HttpHost proxy = new HttpHost(proxyHost, Integer.valueOf(proxyPort));
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                MLog.d("proxy HostName=" + proxy.getHostName() + " Port=" + proxy.getPort());
            }
        }

        // http timeout
        httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, TIMEOUT_MILLI_SEC);
        // SO_TIMEOUT, set on the line above, limits waiting for data on an open socket, while
        // CONNECTION_TIMEOUT limits establishing the connection; both are 2000 ms.
        httpclient.getParams()
                .setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, TIMEOUT_MILLI_SEC);

        // UserAgent
        request.setHeader("User-Agent", UserAgentUtil.getUserAgent());

        // This empty default is returned on every failure path, so callers cannot tell an empty
        // 200 body from a failed request.
        String responseStr = "";

        try {
            // execute blocks the calling thread until the response arrives or a timeout fires.
            HttpResponse response = httpclient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // Status Code(int)
            // 200: OK
            // 400: Bad Request
            // 404: Not Found
            // 500: Server Error

            if (status == HttpStatus.SC_OK) {
                // 通信に成功
                // テキストを取り出す
                responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                // 通信に失敗
                MLog.e("status[" + status + "]"
                        + response.getStatusLine().getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so it must be caught before the
            // IOException clause or that clause would swallow it.
            MLog.e("ClientProtocolException", e);
        } catch (IOException e) {
            // Connection failures are logged at error level without the stack trace; the trace
            // goes only to the debug log.
            MLog.e("IOException ネットワークに接続できません");
            MLog.d("", e);
        } catch (Exception e) {
            MLog.e("その他のエラー", e);
        } finally {
            // Runs on success and on every caught failure, releasing the connections owned by this
            // call's client.
            httpclient.getConnectionManager().shutdown();
        }

        return responseStr;
    }

    /**
     * HTTP POST(Body,Content)
     * 
     * @param url ベースURL
     * @param params パラメータ
     * @return String
     */
    public String doPost(final String url, final String params) {
        // Builds its URL exactly as doGet does; the encoded params travel in the URL and the POST
        // request is given no entity.
        String reqURL = null;
        try {
            reqURL = url + URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        MLog.d(reqURL);

        HttpPost request = new HttpPost(reqURL);
        // The proxy, timeout, User-Agent and error handling below mirror doGet step for step,
        // including a bad proxy port escaping uncaught.
        DefaultHttpClient httpclient = new DefaultHttpClient();

        // DEBUG時のみ
        if (SettingsUtil.isDebug()) {
            String proxyHost = SettingsUtil.get("proxyHost");
            String proxyPort = SettingsUtil.get("proxyPort");
            if (StringUtil.isNotEmpty(proxyHost) && StringUtil.isNotEmpty(proxyPort)) {
                HttpHost proxy = new HttpHost(proxyHost, Integer.valueOf(proxyPort));
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                MLog.d("proxy HostName=" + proxy.getHostName() + " Port=" + proxy.getPort());
            }
        }

        // http timeout
        httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, TIMEOUT_MILLI_SEC);
        httpclient.getParams()
                .setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, TIMEOUT_MILLI_SEC);

        // UserAgent
        request.setHeader("User-Agent", UserAgentUtil.getUserAgent());

        String responseStr = "";

        try {
            // Only a 200 status fills responseStr; everything else leaves the empty-string
            // default.
            HttpResponse response = httpclient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // Status Code(int)
            // 200: OK
            // 400: Bad Request
            // 404: Not Found
            // 500: Server Error

            if (status == HttpStatus.SC_OK) {
                // 通信に成功
                // テキストを取り出す
                responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                // 通信に失敗
                MLog.e("status[" + status + "]"
                        + response.getStatusLine().getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            MLog.e("ClientProtocolException", e);
        } catch (IOException e) {
            MLog.e("IOException ネットワークに接続できません");
            MLog.d("", e);
        } catch (Exception e) {
            MLog.e("その他のエラー", e);
        } finally {
            // Shuts down this call's client whether the request succeeded or not.
            httpclient.getConnectionManager().shutdown();
        }

        return responseStr;
    }

}
