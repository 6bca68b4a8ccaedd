package jp.co.imobile.android;

/** Stand-in for the i-mobile SDK's listener (stubs/: not the SDK's code). */
public interface bx {
    void onCompleted(a ad, AdView view);

    void onFailed(a ad, AdView view);
}
