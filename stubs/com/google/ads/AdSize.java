package com.google.ads;

/** Stand-in for the AdMob SDK's AdSize (stubs/: not the SDK's code). */
public enum AdSize {
    BANNER
}
