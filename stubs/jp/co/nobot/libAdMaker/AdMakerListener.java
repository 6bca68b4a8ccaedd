package jp.co.nobot.libAdMaker;

/** Stand-in for the AdMaker SDK's listener (stubs/: not the SDK's code). */
public interface AdMakerListener {
    void onReceiveAdMaker();

    void onFailedToReceiveAdMaker(String message);
}
