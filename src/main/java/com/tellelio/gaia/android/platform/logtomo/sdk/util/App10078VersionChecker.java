/*
 * Reports whether the package jp.logtomo.android.app10078 is installed with a versionCode of at
 * least 2.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * jp.logtomo.android.app10078のバージョンチェックユーティリティ
 */
public final class App10078VersionChecker {

    /**
     * jp.logtomo.android.app10078のバージョンを確認する.<br>
     * versionCode 2が最低必要バージョン
     *
     * @return
     *      true:対応バージョンあり, false:対応バージョン無し
     */
    public static boolean isApp10078VersionSupported(Context context) {
        PackageInfo packageInfo;
        // Stays -1 when the package is not installed, so the comparison below returns false.
        int versionCode = -1;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(
            		"jp.logtomo.android.app10078", PackageManager.GET_ACTIVITIES);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // 2が最低必要バージョン
        final int supportedVersion = 2;
        // Inclusive check: versionCode 2 passes, while 1 or a missing package fails.
        return (supportedVersion <= versionCode);
    }
}
