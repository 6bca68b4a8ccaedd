package com.inmobi.androidsdk;

/** Stand-in for the InMobi SDK's IMAdRequest (stubs/: not the SDK's code). */
public class IMAdRequest {
    public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }

    boolean testMode;

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
