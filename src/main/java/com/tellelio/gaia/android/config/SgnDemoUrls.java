/*
 * Fills one table for the SGN demo setup, whose token, REST and web-viewer URLs all sit under one
 * demo base path on gameapi hosts. It has fewer keys than ProductionUrls: no api_endpoint_sso,
 * check_uid, regist_callback_url, footer or gameMall keys, so a get on any of them returns null,
 * and it adds gaia_login_url.
 */
package com.tellelio.gaia.android.config;

import java.util.HashMap;

/**
 * Raw HashMap subclass held by GaiaConfig.sgnDemo; values come back as Object.
 */
final class SgnDemoUrls extends HashMap {
    /**
     * SGN demo
     */
    SgnDemoUrls() {
        // SAP CallbackURL
        this.put("oauth_callback_url", "gaia://sapcallbackurl");
        // Log Out URL
        this.put("oauth_logout_url", "gaia://logout");

        // SAP Endpoint
        this.put("api_endpoint_people", "api/restful/v1/people/");
        this.put("api_endpoint_activity", "api/restful/v1/activities/");
        this.put("api_endpoint_message", "api/restful/v1/messages/");
        this.put("api_endpoint_appdata", "api/restful/v1/appdata/");
        this.put("api_endpoint_payment", "api/restful/v1/payment/");
        this.put("api_endpoint_score", "api/restful/v1/score/");
        this.put("api_endpoint_leaderboard", "api/restful/v1/leaderboard/");
        this.put("api_endpoint_achievement", "api/restful/v1/achievement/");
        this.put("api_endpoint_matching", "api/restful/v1/matching/");
        this.put("api_endpoint_rejectlist", "api/restful/v1/rejectlist/");
        this.put("api_endpoint_appreject", "api/restful/v1/appreject/");
        this.put("api_endpoint_freeword", "api/restful/v1/freeword/");
        this.put("api_endpoint_wallet", "api/restful/v1/wallet/");
        // Like ProductionUrls this puts api_endpoint_jibecheckout, but no api_endpoint_sso
        // follows.
        this.put("api_endpoint_jibecheckout", "api/restful/v1/jibecheckout/");

        // Portal Service Endpoint
        this.put("service_url_settlement", "");
        this.put("service_url_minimail", "http://sb.game.portal.example/message/sendToFriend");
        this.put("service_url_friend_invite", "http://sb.game.portal.example/member/introduction");
        // These three token URLs use the same demo base path as restful_api_url and
        // app_webviewer_url, on the sgn host shared with the viewer, while the REST base sits on
        // the if.sgn host.
        this.put("request_token", "http://sgn.gameapi.example/sgn/sgn_demo_gaia/web/authenticate/requesttoken");
        this.put("access_token", "http://sgn.gameapi.example/sgn/sgn_demo_gaia/web/authenticate/accesstoken");
        this.put("verifyrequest_token", "http://sgn.gameapi.example/sgn/sgn_demo_gaia/web/authenticate/verifyrequesttoken");

        // API, web viewer and cookie settings
        this.put("restful_api_url", "http://if.sgn.gameapi.example/sgn/sgn_demo_gaia/web/");
        this.put("app_webviewer_url", "http://sgn.gameapi.example/sgn/sgn_demo_gaia/web/");
        this.put("user_agent_add", "Gaia SDK For SGN");
        this.put("gaia_cookie_domain", ".gameapi.example");
        // The full cookie domain is the token and viewer host; the dotted domain also covers the
        // if.sgn host of the REST base.
        this.put("gaia_cookie_full_domain", "sgn.gameapi.example");
        // Shares its scheme with the callback and logout links at the top, a scheme no other
        // filled table uses.
        this.put("move_app_url", "gaia://movetoappurl");

        // Service Endpoint
        this.put("gaia_top_url", "http://sgn.gameapi.example/");
        this.put("gaia_mypage_url", "http://sgn.gameapi.example/member");
        this.put("gaia_gametop_url", "http://sgn.gameapi.example/game/top");
        // SgnUrls puts the same gaia_login_url value; no other table defines this key.
        this.put("gaia_login_url", "http://sgn.gameapi.example/auth-stg");

        this.put("game_app_url", "game://");
        this.put("market_url", "market://");
        this.put("mailto_url", "mailto:");

        // settle_url and jso_url match the ProductionUrls values, while the next two keys match
        // the SandboxUrls values.
        this.put("settle_url", "http://settle.game.portal.example/");
        this.put("jso_url", "http://game.portal.example/jso/");
        this.put("gaia_game_url", "http://sb-osp.game.portal.example/application/");
        this.put("gaia_mygame_url", "http://sb.game.portal.example/game/my");

        // Download Service Endpoint
        this.put("qualefen_url", "https://sb-portal.game.portal.example/");
        // These gaia_ download values are identical to those in the other three filled tables.
        this.put("gaia_download_url", "http://if.sgn.gameapi.example/sgn/dl_dev/");
        this.put("logtomo_download_url", "http://devm.portal.example/vault/");
        this.put("gaia_version_code_url", "http://if.sgn.gameapi.example/sgn/dl_dev/versions/");
        this.put("logtomo_version_code_url", "http://devm.portal.example/vault_versions/");
        this.put("gaia_market_rejects_url", "http://if.sgn.gameapi.example/sgn/dl_dev/market_rejects/");
        this.put("logtomo_market_rejects_url", "http://devm.portal.example/vault_market_rejects/");
    }
}
