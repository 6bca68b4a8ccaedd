/*
 * Holds the values set on it; the JtAdView stub reads only publisherId.
 */
package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK's widget settings (stubs/: not the SDK's code). */
public class JtAdWidgetSettings {
    String hostURL;
    String publisherId;
    String spotId;
    String siteId;
    String language;

    public void setHostURL(String hostURL) {
        this.hostURL = hostURL;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
