package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK's settings factory (stubs/: not the SDK's code). */
public class JtAdWidgetSettingsFactory {
    public static JtAdWidgetSettings createWidgetSettings() {
        return new JtAdWidgetSettings();
    }
}
