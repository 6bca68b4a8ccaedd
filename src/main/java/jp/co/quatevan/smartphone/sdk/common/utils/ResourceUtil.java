/*
 * Opens a resource as a stream, trying the class path relative to ResourceUtil first and falling
 * back to the Activity's assets; it returns null when neither has it, and the caller owns and must
 * close any stream returned.
 */
package jp.co.quatevan.smartphone.sdk.common.utils;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;

/**
 * Resource系Util.
 * 
 * 
 */
public class ResourceUtil {

    /**
     * クラスパスまたは/assets/内のリソースを取得する.
     * 
     * @param act Activity
     * @param path リソースパス
     * @return InputStream
     */
    public static InputStream getResourceAsStream(final Activity act, final String path) {
        // A path without a leading '/' is resolved relative to this class's package, and one with
        // a leading '/' from the class-path root.
        InputStream is = ResourceUtil.class.getResourceAsStream(path);
        if (is == null) {
            // With no Activity there is no fallback, so a missing class-path resource gives null.
            if (act != null) {
                try {
                    AssetManager assets = act.getAssets();
                    if (assets != null) {
                        is = assets.open(path);
                    }
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is caught before its parent IOException; both are only
                    // logged at debug level and leave the result null.
                    MLog.d("file not found " + path, e);
                } catch (IOException e) {
                    MLog.d("failed to read " + path, e);
                }
            }
        }
        return is;
    }

}
