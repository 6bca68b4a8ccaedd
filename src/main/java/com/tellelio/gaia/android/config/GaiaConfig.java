/*
 * Holds six static key-to-string tables, one per environment, each created once when this class
 * initializes, plus two keywords; raw HashMap typing makes get return Object, needing a cast.
 */
package com.tellelio.gaia.android.config;

import java.util.HashMap;

/**
 * URL and endpoint tables for each environment, looked up by key.
 */
public final class GaiaConfig {
    public static final String[] shopKeywords = new String[] {"mall", "shop"};

    public static final HashMap sgn = new SgnUrls();
    public static final HashMap sgnDemo = new SgnDemoUrls();
    public static final HashMap production = new ProductionUrls();
    public static final HashMap sandbox = new SandboxUrls();
    public static final HashMap smp = new SmpUrls();
    public static final HashMap smpSandbox = new SmpSandboxUrls();
}
