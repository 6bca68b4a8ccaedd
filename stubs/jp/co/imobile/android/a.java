package jp.co.imobile.android;

/** Stand-in for the i-mobile SDK's ad result (stubs/: not the SDK's code); opaque. */
public class a {
}
