package com.google.ads;

/** Stand-in for the AdMob SDK's Ad (stubs/: not the SDK's code). */
public interface Ad {
}
