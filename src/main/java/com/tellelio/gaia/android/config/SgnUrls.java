/*
 * Fills one table for the SGN setup. Most values equal those of ProductionUrls: callbacks, REST
 * paths, portal, cookie, service and gaia_ download URLs. It differs in user_agent_add and the
 * other three download URLs, adds gaia_login_url, and lacks api_endpoint_sso, check_uid,
 * regist_callback_url, footer and gameMall keys, for which get returns null.
 */
package com.tellelio.gaia.android.config;

import java.util.HashMap;

/**
 * Raw HashMap subclass held by GaiaConfig.sgn; get results need a cast to String.
 */
final class SgnUrls extends HashMap {
    /**
     * SGN
     */
    SgnUrls() {
        // SAP CallbackURL
        this.put("oauth_callback_url", "logtomo://sapcallbackurl");
        // Log Out URL
        this.put("oauth_logout_url", "logtomo://logout");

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
        // Includes api_endpoint_jibecheckout as ProductionUrls does, but this table has no
        // api_endpoint_sso.
        this.put("api_endpoint_jibecheckout", "api/restful/v1/jibecheckout/");

        // Portal Service Endpoint
        this.put("service_url_settlement", "http://settle.game.portal.example/vmg/logcoin_list.do");
        this.put("service_url_minimail", "http://game.portal.example/message/sendToFriend");
        this.put("service_url_friend_invite", "http://game.portal.example/member/introduction");
        this.put("request_token", "http://pf.game.portal.example/authenticate/requesttoken");
        this.put("access_token", "http://pf.game.portal.example/authenticate/accesstoken");
        // No check_uid entry follows, unlike ProductionUrls and SandboxUrls.
        this.put("verifyrequest_token", "http://pf.game.portal.example/authenticate/verifyrequesttoken");

        // API, web viewer and cookie settings
        this.put("restful_api_url", "http://os-app-smp.gameapi.example/");
        this.put("app_webviewer_url", "http://game.portal.example/");
        // Same value as SgnDemoUrls uses, not the one ProductionUrls uses.
        this.put("user_agent_add", "Gaia SDK For SGN");
        this.put("gaia_cookie_domain", ".portal.example");
        this.put("gaia_cookie_full_domain", "pf.game.portal.example");
        this.put("move_app_url", "logtomo://movetoappurl");

        // Service Endpoint
        this.put("gaia_top_url", "http://game.portal.example");
        this.put("gaia_mypage_url", "http://game.portal.example/member");
        this.put("gaia_gametop_url", "http://game.portal.example/game/top");

        this.put("game_app_url", "game://");
        this.put("market_url", "market://");
        this.put("mailto_url", "mailto:");

        // Same value as in SgnDemoUrls; it points at a gameapi host while the surrounding service
        // URLs use portal hosts.
        this.put("gaia_login_url", "http://sgn.gameapi.example/auth-stg");
        this.put("settle_url", "http://settle.game.portal.example/");
        this.put("jso_url", "http://game.portal.example/jso/");
        this.put("gaia_game_url", "http://pf.game.portal.example/application/");
        this.put("gaia_mygame_url", "http://game.portal.example/game/my");

        // Download Service Endpoint
        this.put("qualefen_url", "https://www.portal.example/");
        this.put("gaia_download_url", "http://if.sgn.gameapi.example/sgn/dl_dev/");
        // These three download URLs share the m.portal.example host, where SgnDemoUrls uses
        // devm.portal.example for the same keys.
        this.put("logtomo_download_url", "http://m.portal.example/vault/");
        this.put("gaia_version_code_url", "http://if.sgn.gameapi.example/sgn/dl_dev/versions/");
        this.put("logtomo_version_code_url", "http://m.portal.example/vault_versions/");
        this.put("gaia_market_rejects_url", "http://if.sgn.gameapi.example/sgn/dl_dev/market_rejects/");
        this.put("logtomo_market_rejects_url", "http://m.portal.example/vault_market_rejects/");
    }
}
