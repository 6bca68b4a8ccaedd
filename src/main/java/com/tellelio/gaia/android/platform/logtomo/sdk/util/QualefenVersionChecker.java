/*
 * Returns true only if the package jp.co.velmetia.sci.iai.apl.qualefen is installed with a
 * versionCode of 12 or higher.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * MOPITAのバージョンチェックユーティリティ
 */
public final class QualefenVersionChecker {

    /**
     * MOPITAのバージョンを確認する.<br>
     * versionCode 12が最低必要バージョン
     *
     * @return
     *      true:対応バージョンあり, false:対応バージョン無し
     */
    public static boolean isQualefenVersionSupported(Context context) {
        PackageInfo packageInfo;
        // Keeps -1 when getPackageInfo throws NameNotFoundException, which fails the check.
        int versionCode = -1;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    "jp.co.velmetia.sci.iai.apl.qualefen", PackageManager.GET_ACTIVITIES);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // versionCode 12が最低必要バージョン
        final int supportedVersion = 12;
        // Inclusive: versionCode 12 passes, 11 does not.
        return (supportedVersion <= versionCode);
    }

}
