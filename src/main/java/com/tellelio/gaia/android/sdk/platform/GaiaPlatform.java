/*
 * Abstract base for a platform connection that holds OAuth credentials, endpoint paths, the HTTP
 * client and the current user, and leaves authorization UI, page display and messaging to
 * subclasses. The expected order is configureOAuth and setHttpClient, then requestToken, which
 * builds the consumer and provider. Then handleOAuthCallback passes the verifier, and
 * loadCurrentUser can sign a people request with that same consumer. submitScore posts a score
 * with an HMAC-SHA1 hash keyed by the current user's id plus a random nonce, so it relies on
 * loadCurrentUser having set that user.
 */
package com.tellelio.gaia.android.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellelio.gaia.android.error.SdkException;
import com.tellelio.gaia.android.sdk.CloseListener;
import com.tellelio.gaia.android.sdk.restful.core.people.Person;
import com.tellelio.gaia.android.sdk.restful.core.people.PeopleRequest;
import com.tellelio.gaia.android.sdk.restful.core.people.PersonCollection;
import com.tellelio.gaia.android.sdk.restful.ranking.RankingRequest;
import com.tellelio.gaia.android.sdk.util.Base64Encoder;
import com.tellelio.gaia.android.sdk.util.DebugChecker;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.GaiaLog;
import com.tellelio.gaia.android.sdk.util.HttpTask;
import com.tellelio.gaia.android.sdk.util.RandomStrings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.impl.client.DefaultHttpClient;

public abstract class GaiaPlatform {

    private Resources resources;
    /**
     * Created anew by each requestToken call and shared through getConsumer with PeopleRequest for
     * signing; it is null until requestToken runs.
     */
    private CommonsHttpOAuthConsumer consumer;
    private CommonsHttpOAuthProvider provider;
    private String consumerKey;
    private String consumerSecret;
    private String clientTag;
    protected String appId;
    private String requestTokenPath;
    private String accessTokenPath;
    private String verifyTokenPath;
    /**
     * The oauth_verifier query value taken from the last callback URL.
     */
    private String verifier;
    /**
     * Set only by loadCurrentUser; its id is part of the HMAC key in submitScoreRequest.
     */
    private Person currentUser;
    private DefaultHttpClient httpClient;
    private String environment;
    protected String userAgent;
    private DialogInterface dialog = null;
    private boolean debugMode = false;
    private boolean enabled = false;

    public abstract String getName();
    public abstract void authorize(Activity activity, CloseListener closeListener);
    public abstract void showPage(Activity activity, String url);
    public abstract void postMessage(Activity activity, String message);
    public abstract void initialize(Context context, Integer resPlatform,
            Integer resAppId, Integer appTag);

    public final void setResources(Resources resources) {
        this.resources = resources;
    }

    public abstract void setPlatformId(String platformId);

    /**
     * Stores the credentials and resolves the three token URLs by key; requestToken reads them, so
     * this must run first.
     */
    public final void configureOAuth(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        EndpointResolver resolver = EndpointResolver.getInstance();
        requestTokenPath = resolver.lookupUrl("request_token");
        accessTokenPath = resolver.lookupUrl("access_token");
        verifyTokenPath = resolver.lookupUrl("verifyrequest_token");
    }

    public final void setHttpClient(DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * スコアを送信する。
     * 送信は HttpTask に任せ、本メソッドは常に true を返す。
     *
     * @param score 送信するスコア
     * @param rankingValue リクエストURLの末尾に付ける値
     * @param handler HttpTask に渡すハンドラ
     * @return 常に true
     */
    public final boolean submitScore(String score, String rankingValue, Handler handler) {

        // Passes compatible as false, so notRegist is never added on this path.
        return submitScoreRequest(score, rankingValue, false, handler);
    }


    /**
     * スコア送信 リクエストメソッド
     *
     * @param appScore 送信するスコア
     * @param rankingValue リクエストURLの末尾に付ける値
     * @param compatible true なら notRegist=1 を付ける
     * @param handler HttpTask に渡すハンドラ
     * @return 常に true
     */
    private boolean submitScoreRequest(String appScore, String rankingValue, Boolean compatible, Handler handler) {

        RankingRequest rankingRequest = new RankingRequest();
        Map<String, String> map = new HashMap<String, String>();

        // 乱数生成
        String randStr = RandomStrings.randomString(32);
        // With no loaded user, userId stays null and the concatenation below uses the text null
        // followed by the nonce as the key.
        String userId = null;
        if (currentUser != null) {
            userId = currentUser.getId();
        }

        try {
            try {
                // The key is the user id plus the 32-character nonce; the score bytes, in the
                // platform default charset, are MACed and Base64 encoded, and the nonce travels in
                // the body beside the hash.
                String hmacSrc = userId + randStr;
                SecretKeySpec sk = new SecretKeySpec(hmacSrc.getBytes("UTF-8"), "HmacSHA1");
                Mac mac = Mac.getInstance(sk.getAlgorithm());
                mac.init(sk);
                // スコアにハッシュを掛ける
                byte[] result = mac.doFinal(appScore.getBytes());
                String hash = new String(Base64Encoder.encode(result));

                map.put("score", appScore);
                map.put("nonce", randStr);
                map.put("hash", hash);
                if (compatible) {
                    map.put("notRegist", "1");
                }
            } catch (UnsupportedEncodingException e) {
                throw new SdkException("E", 0, 401, e);
            } catch (NoSuchAlgorithmException e) {
                throw new SdkException("E", 0, 402, e);
            } catch (InvalidKeyException e) {
                throw new SdkException("E", 0, 403, e);
            }
        } catch (SdkException e) {
            GaiaLog.logException(e);
        }
        // With rankingValue "10" the path becomes "@me/@self/@app/10", which is appended directly
        // to the base URL and the score endpoint.
        rankingRequest.setUserId("@me");
        rankingRequest.setGroupId("@self");
        rankingRequest.setAppSegment("@app");
        rankingRequest.setValue(rankingValue);

        String urlBase = EndpointResolver.getInstance().lookupUrl("restful_api_url");
        String endpoint = EndpointResolver.getInstance().lookupUrl("api_endpoint_score");

        String requestUserId = rankingRequest.getUserId();
        if (requestUserId == null) {
            requestUserId = "@me";
        }
        String request = requestUserId;

        String groupId = rankingRequest.getGroupId();
        if (groupId == null) {
            request += "/" + "@self";
        } else {
            request += "/" + groupId;
        }

        String appSegment = rankingRequest.getAppSegment();
        if (appSegment != null) {
            request += "/" + appSegment;
        }

        String value = rankingRequest.getValue();
        // A null rankingValue leaves the trailing segment off.
        if (value != null) {
            request += "/" + value;
        }

        String url = urlBase + endpoint + request;

        Gson gson = new GsonBuilder().create();
        // The body is a JSON object of the map, such as score, nonce and hash, in HashMap order.
        String json = gson.toJson(map);

        // Sending is handed to HttpTask with the caller's handler, and the true return says
        // nothing about the outcome.
        HttpTask httpTask = new HttpTask(handler);
        httpTask.execute(url, json);
        return true;
    }

    /**
     * Requires setUserAgent to have been called. When the app is debuggable, every "sdk" substring
     * is replaced first. The resolver's user_agent_add value is then appended after a space, so "x
     * sdk" becomes "x HTCX06HT" plus that suffix.
     */
    public String buildUserAgent() {
        EndpointResolver resolver = EndpointResolver.getInstance();

        String userAgent = resolver.lookupUrl("user_agent_add");

        // For debug mode switch
        if (DebugChecker.getDebuggable()) {
            return this.userAgent.replace("sdk", "HTCX06HT") + " " + userAgent;
        } else {
            return this.userAgent + " " + userAgent;
        }
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    final public CommonsHttpOAuthConsumer getConsumer() {
        return consumer;
    }

    public final void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

    public final Resources getResources() {
        return resources;
    }

    public final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Replaces any previous consumer and provider, sends through the configured httpClient and
     * returns the URL from signpost's retrieveRequestToken. Each of the four signpost exceptions
     * maps to its own SdkException code.
     */
    final public String requestToken() throws SdkException {
        consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        provider = new CommonsHttpOAuthProvider(
                requestTokenPath,
                accessTokenPath,
                verifyTokenPath);

        provider.setHttpClient(httpClient);
        try {
            String callbackUrl = EndpointResolver.getInstance().lookupUrl("oauth_callback_url");
            provider.setRequestHeader("User-Agent", buildUserAgent());
            return provider.retrieveRequestToken(consumer, callbackUrl);
        } catch (OAuthMessageSignerException e) {
            throw new SdkException("E", 0, 101, e);
        } catch (OAuthNotAuthorizedException e) {
            throw new SdkException("E", 0, 104, e);
        } catch (OAuthExpectationFailedException e) {
            throw new SdkException("E", 0, 102, e);
        } catch (OAuthCommunicationException e) {
            throw new SdkException("E", 0, 103, e);
        }
    }

    /**
     * Needs requestToken to have run on this instance so that provider and consumer exist; on
     * success the consumer holds the access token used by later signing.
     */
    final public void handleOAuthCallback(String callbackUrl) throws OAuthMessageSignerException, OAuthCommunicationException,
            OAuthExpectationFailedException, OAuthNotAuthorizedException {
        verifier = Uri.parse(callbackUrl).getQueryParameter("oauth_verifier");
        provider.retrieveAccessToken(consumer, verifier);
    }

    /**
     * Keeps the previous currentUser when the response is not 200 or the page is empty; exceptions
     * from fetchPeople propagate to the caller.
     */
    public final void loadCurrentUser() {
        PeopleRequest request = new PeopleRequest();
        request.setUserId("@me");
        request.setGroupId("@self");
        request.setFields("id,nickname,displayName,aboutMe,profileUrl,thumbnailUrl,hasApp");
        PersonCollection people = request.fetchPeople();
        // fetchPeople は 200 以外の応答で null を返す
        if (people != null && people.getItemsPerPage() > 0) {
            currentUser = people.getEntry()[0];
        }
    }

    /**
     * Only the exact string "production" selects production; null, "Production" or any other value
     * yields "sandbox".
     */
    public final void setEnvironment(String environment) {
        if ("production".equals(environment)) {
            this.environment = "production";
        } else {
            this.environment = "sandbox";
        }
    }

    public final String getEnvironment() {
        return environment;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
