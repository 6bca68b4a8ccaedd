/*
 * Exposes values from a native library, loaded once when the class initializes, through a lazily
 * created single instance. Each public method forwards to one native method, and loadKeys ignores
 * the int its native call returns.
 */
package com.tellelio.gaia.android.sdk;

public class KeyManager {
	static {
		System.loadLibrary("KeyNative");
	}

	private static KeyManager instance;

	private KeyManager() {
    }

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static KeyManager getInstance() {
		if (instance == null) {
            instance = new KeyManager();
        }

		return instance;
	}

    public final void loadKeys() {
        setKeyString();
    }

    public final String consumerKey() {
        return getConsumerKey();
    }

    public final String secretKey() {
        return getSecretKey();
    }

    public final String shopVector() {
        return getShopVector();
    }

    public final String mallVector() {
        return getMallVector();
    }

    private native int setKeyString();
    private native String getConsumerKey();
    private native String getSecretKey();
    private native String getShopVector();
    private native String getMallVector();
}
