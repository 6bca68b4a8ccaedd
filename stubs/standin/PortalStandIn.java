package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the portal's sign-in service (pf.game.portal.example) and game API
 * (os-app-smp.gameapi.example), part of StandInServer; not the real services. OAuth 1.0a: request
 * token, a login page whose link leads to the app's callback with a verifier, access token, session
 * check, the current user, and scores with the ranking computed from the scores it was sent.
 */
final class PortalStandIn {

    /** The key that stubs/native/KeyNative.c hands the app. */
    static final String CONSUMER_KEY = "standin-consumer-key";

    private static final AtomicInteger users = new AtomicInteger();
    /** request token -> {verifier, user id} */
    private static final Map<String, String[]> requestTokens = new ConcurrentHashMap<String, String[]>();
    /** access token -> user id */
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    /** user id -> best score */
    static final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();

    static boolean handle(HttpExchange ex, String host, String path, byte[] body) throws IOException {
        Map<String, String> oauth = oauthParams(ex.getRequestHeaders().getFirst("Authorization"));
        if (host.equals("pf.game.portal.example")) {
            if (path.equals("/authenticate/requesttoken")) {
                if (!CONSUMER_KEY.equals(oauth.get("oauth_consumer_key"))) {
                    StandInServer.reply(ex, 401, "text/plain", "unknown consumer");
                    return true;
                }
                String token = UUID.randomUUID().toString();
                requestTokens.put(token, new String[] {UUID.randomUUID().toString(), "user" + users.incrementAndGet()});
                StandInServer.reply(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + token.hashCode()
                        + "&oauth_callback_confirmed=true");
            } else if (path.equals("/authenticate/verifyrequesttoken")) {
                String token = StandInServer.query(ex.getRequestURI().getRawQuery()).get("oauth_token");
                String[] pending = token == null ? null : requestTokens.get(token);
                if (pending == null) {
                    StandInServer.reply(ex, 404, "text/html", "<html><body>unknown request token</body></html>");
                } else {
                    StandInServer.reply(ex, 200, "text/html", "<html><body><a id=\"login\" href=\"logtomo://sapcallbackurl?oauth_token="
                            + token + "&amp;oauth_verifier=" + pending[0] + "\">Log in as " + pending[1] + "</a></body></html>");
                }
            } else if (path.equals("/authenticate/accesstoken")) {
                String[] pending = requestTokens.remove(String.valueOf(oauth.get("oauth_token")));
                if (pending == null || !pending[0].equals(oauth.get("oauth_verifier"))) {
                    StandInServer.reply(ex, 401, "text/plain", "login refused");
                } else {
                    String access = UUID.randomUUID().toString();
                    accessTokens.put(access, pending[1]);
                    StandInServer.reply(ex, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + access.hashCode());
                }
            } else if (path.equals("/authenticate/checkuid")) {
                String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
                Matcher m = Pattern.compile("iai_mtisess=([^;]+)").matcher(cookie);
                StandInServer.reply(ex, 200, "text/plain", m.find() && accessTokens.containsKey(m.group(1)) ? "OK" : "NG");
            } else {
                return false;
            }
            return true;
        }
        if (host.equals("os-app-smp.gameapi.example") && path.startsWith("/api/restful/v1/")) {
            String user = accessTokens.get(String.valueOf(oauth.get("oauth_token")));
            if (user == null) {
                StandInServer.reply(ex, 401, "application/json", "{\"error\":\"not logged in\"}");
            } else if (path.equals("/api/restful/v1/people/@me/@self")) {
                StandInServer.reply(ex, 200, "application/json", "{\"entry\":[{\"id\":\"" + user + "\",\"nickname\":\"" + user
                        + "\",\"displayName\":\"" + user + "\",\"hasApp\":true}],\"startIndex\":0,\"totalResults\":1,\"itemsPerPage\":1}");
            } else if (path.startsWith("/api/restful/v1/score/@me/@self/@app/") && "POST".equals(ex.getRequestMethod())) {
                score(ex, user, new String(body, StandardCharsets.UTF_8));
            } else {
                StandInServer.reply(ex, 404, "application/json", "{}");
            }
            return true;
        }
        return false;
    }

    /** Keeps the score if its hash (HMAC-SHA1 keyed by user id + nonce) holds; answers the ranking. */
    private static void score(HttpExchange ex, String user, String json) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            fields.put(e.getKey(), e.getValue().getAsString());
        }
        String score = fields.get("score");
        String expected;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((user + fields.get("nonce")).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            expected = Base64.getEncoder().encodeToString(mac.doFinal(String.valueOf(score).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        if (score == null || !score.matches("\\d+") || !expected.equals(fields.get("hash"))) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":\"bad score\"}");
            return;
        }
        int value = Integer.parseInt(score);
        Integer best = scores.get(user);
        boolean high = best == null || value > best;
        if (high) {
            scores.put(user, value);
        }
        List<Integer> all = new ArrayList<Integer>(scores.values());
        Collections.sort(all, Collections.reverseOrder());
        StandInServer.reply(ex, 201, "application/json", "{\"entry\":[{\"id\":\"" + user + "\",\"category\":\"default\",\"score\":\""
                + scores.get(user) + "\",\"ishigh\":" + (high ? 1 : 0) + "}],\"startIndex\":" + (all.indexOf(scores.get(user)) + 1)
                + ",\"totalResults\":" + all.size() + ",\"itemsPerPage\":1}");
    }

    /** The oauth_* parameters of an "Authorization: OAuth k=\"v\", ..." header. */
    private static Map<String, String> oauthParams(String header) {
        Map<String, String> params = new HashMap<String, String>();
        if (header != null && header.startsWith("OAuth ")) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) {
                params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
