/*
 * Fills one table with the production settings as string pairs: custom-scheme callback links,
 * relative REST paths, absolute portal, cookie and download URLs, footer links and shop-tab
 * entries. Every entry is put in the constructor, so the table is complete once
 * GaiaConfig.production is assigned during class initialization. Each key is put once here;
 * repeating a key would silently replace the earlier value, since HashMap.put overwrites.
 */
package com.tellelio.gaia.android.config;

import java.util.HashMap;

/**
 * Raw HashMap subclass, so a get result must be cast to String, and a key this constructor never
 * puts makes get return null.
 */
final class ProductionUrls extends HashMap {
    /**
     * Production
     */
    ProductionUrls() {
        // SAP CallbackURL
        this.put("oauth_callback_url", "logtomo://sapcallbackurl");
        // Log Out URL
        this.put("oauth_logout_url", "logtomo://logout");

        // SAP Endpoint
        this.put("api_endpoint_people", "api/restful/v1/people/");
        // Each REST path is relative, with no leading slash and a trailing slash, while
        // restful_api_url below ends in a slash.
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
        this.put("api_endpoint_jibecheckout", "api/restful/v1/jibecheckout/");
        // Only this table and SandboxUrls put api_endpoint_sso; in SgnUrls and SgnDemoUrls a get
        // on it returns null.
        this.put("api_endpoint_sso", "api/restful/v1/sso/");

        // Portal Service Endpoint
        this.put("service_url_settlement", "http://settle.game.portal.example/vmg/logcoin_list.do");
        this.put("service_url_minimail", "http://game.portal.example/message/sendToFriend");
        this.put("service_url_friend_invite", "http://game.portal.example/member/introduction");
        this.put("request_token", "http://pf.game.portal.example/authenticate/requesttoken");
        this.put("access_token", "http://pf.game.portal.example/authenticate/accesstoken");
        this.put("verifyrequest_token", "http://pf.game.portal.example/authenticate/verifyrequesttoken");
        // check_uid is put only here and in SandboxUrls.
        this.put("check_uid", "http://pf.game.portal.example/authenticate/checkuid");

        // API, web viewer and cookie settings
        this.put("restful_api_url", "http://os-app-smp.gameapi.example/");
        this.put("app_webviewer_url", "http://game.portal.example/");
        this.put("user_agent_add", "Gaia SDK For Logtomo");
        // The full cookie domain is a host inside the dotted domain, and it is also the host of
        // the token URLs above.
        this.put("gaia_cookie_domain", ".portal.example");
        this.put("gaia_cookie_full_domain", "pf.game.portal.example");
        this.put("move_app_url", "logtomo://movetoappurl");

        // Service Endpoint
        this.put("gaia_top_url", "http://game.portal.example");
        this.put("gaia_mypage_url", "http://game.portal.example/member");
        this.put("gaia_gametop_url", "http://game.portal.example/game/top");

        // These three are bare scheme prefixes rather than full URLs; mailto has no slashes
        // because that URI scheme uses none.
        this.put("game_app_url", "game://");
        this.put("market_url", "market://");
        this.put("mailto_url", "mailto:");
        this.put("qualefen_url", "https://www.portal.example/");

        this.put("settle_url", "http://settle.game.portal.example/");
        this.put("jso_url", "http://game.portal.example/jso/");
        // game_top_url below is exactly this value followed by 10026, with no slash between them.
        this.put("gaia_game_url", "http://pf.game.portal.example/application/");
        this.put("gaia_mygame_url", "http://game.portal.example/game/my");

        // Download Service Endpoint
        this.put("gaia_download_url", "http://if.sgn.gameapi.example/sgn/dl_dev/");
        this.put("logtomo_download_url", "");
        this.put("gaia_version_code_url", "http://if.sgn.gameapi.example/sgn/dl_dev/versions/");
        this.put("logtomo_version_code_url", "");
        this.put("gaia_market_rejects_url", "http://if.sgn.gameapi.example/sgn/dl_dev/market_rejects/");
        this.put("logtomo_market_rejects_url", "");
        this.put("regist_callback_url", "logtomo://registercallbackurl");

        // footer button
        this.put("game_top_url", "http://pf.game.portal.example/application/10026");
        this.put("footer_btn_top_url", "http://pf.game.portal.example/application/10026?url=http%3A%2F%2Fdf.gameapi.example%2FA010.php&uid=NULLGWDOCOMO&guid=on");
        this.put("footer_btn_honbu_url", "http://pf.game.portal.example/application/10026?url=http%3A%2F%2Fdf.gameapi.example%2FB001.php&uid=NULLGWDOCOMO&guid=on");
        this.put("footer_btn_bouei_url", "http://pf.game.portal.example/application/10026?url=http%3A%2F%2Fdf.gameapi.example%2FE001.php&uid=NULLGWDOCOMO&guid=on");
        this.put("footer_btn_ninmu_url", "http://pf.game.portal.example/application/10026?url=http%3A%2F%2Fdf.gameapi.example%2FD001.php&uid=NULLGWDOCOMO&guid=on");
        // The inner target carries its own query, encoded as %3F, %3D and %26; left unencoded, its
        // & would end the url parameter early and turn BYKND=1 into a separate outer parameter.
        this.put("footer_btn_kaihatu_url",  "http://pf.game.portal.example/application/10026?url=http%3A%2F%2Fdf.gameapi.example%2FL001.php%3FITKND%3D0%26BYKND%3D1&uid=NULLGWDOCOMO&guid=on");

        // shop tab
        this.put("gameMall_top_url", "http://game.portal.example/freepage?id=1636");
        // A fully qualified class name kept as plain text, so the compiler will not flag it if
        // that class is renamed or moved.
        this.put("gameMall_ext_class", "com.tellelio.gaia.android.sdk.GaiaLoginViewer");
        // Stored as a String, not a number; SandboxUrls puts the same value.
        this.put("gameMall_applicationId", "10078");
    }
}
