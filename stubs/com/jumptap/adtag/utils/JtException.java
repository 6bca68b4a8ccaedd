package com.jumptap.adtag.utils;

/** Stand-in for the Jumptap SDK's JtException (stubs/: not the SDK's code). */
public class JtException extends Exception {
    public JtException(String message) {
        super(message);
    }
}
