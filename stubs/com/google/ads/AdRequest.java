package com.google.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AdMob SDK's AdRequest (stubs/: not the SDK's code). */
public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }

    boolean testing;
    final List<String> testDevices = new ArrayList<String>();

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void addTestDevice(String device) {
        testDevices.add(device);
    }
}
