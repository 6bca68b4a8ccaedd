/*
 * Classifies URLs by whether they start with any of four endpoint prefixes, looked up through
 * EndpointResolver on every call; given the same lookups, isInternalUrl returns exactly the
 * opposite of isExternalUrl.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import com.tellelio.gaia.android.sdk.util.EndpointResolver;

public final class UrlChecker {

    /**
     * gaia_top_url・settle_url・jso_url・qualefen_urlのいずれかで始まるかを判定する
     */
    public static boolean isExternalUrl(final String url) {
        String gaiaTopUrl = EndpointResolver.getInstance().lookupUrl("gaia_top_url");
        String settleUrl = EndpointResolver.getInstance().lookupUrl("settle_url");
        String jsoUrl = EndpointResolver.getInstance().lookupUrl("jso_url");
        String qualefenUrl = EndpointResolver.getInstance().lookupUrl("qualefen_url");

        // Each prefix must be non-null, because startsWith throws on null; for example, a URL
        // beginning with the jso_url prefix returns true here and false from isInternalUrl.
        return url.startsWith(gaiaTopUrl)||
               url.startsWith(settleUrl)||
               url.startsWith(jsoUrl)||
               url.startsWith(qualefenUrl);
    }

    /**
     * gaia_top_url・settle_url・jso_url・qualefen_urlのいずれでも始まらないかを判定する
     */
    public static boolean isInternalUrl(final String url) {
        String gaiaTopUrl = EndpointResolver.getInstance().lookupUrl("gaia_top_url");
        String settleUrl = EndpointResolver.getInstance().lookupUrl("settle_url");
        String jsoUrl = EndpointResolver.getInstance().lookupUrl("jso_url");
        String qualefenUrl = EndpointResolver.getInstance().lookupUrl("qualefen_url");

        // Negated form of the check above: true only when none of the four prefixes match.
        return !url.startsWith(gaiaTopUrl)&&
               !url.startsWith(settleUrl)&&
               !url.startsWith(jsoUrl)&&
               !url.startsWith(qualefenUrl);
    }
}
