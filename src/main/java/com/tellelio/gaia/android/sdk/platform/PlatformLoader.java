/*
 * Lazily finds and instantiates the single platform implementation by reflection, synchronized so
 * that concurrent callers share one instance. Each listed class name is tried: a missing class is
 * skipped and the first one found is created. Finding a second raises a cross-platform
 * SdkException, which is logged and leaves instance null. When nothing is created the result is
 * null, and the next call scans again.
 */
package com.tellelio.gaia.android.sdk.platform;

import com.tellelio.gaia.android.error.SdkException;
import com.tellelio.gaia.android.sdk.util.GaiaLog;

public final class PlatformLoader {
    private static GaiaPlatform instance = null;

    public static synchronized GaiaPlatform getInstance() {
        if (instance == null) {
            String[] platformNames = {"com.tellelio.gaia.android.platform.logtomo.sdk.GaiaLogtomo"};
            int classCount = 0;
            for (String clsName : platformNames) {
                try {
                    Class<?> cls = null;
                    try {
                        cls = Class.forName(clsName);
                    } catch (ClassNotFoundException e) {
                        // 対応プラットフォームが導入されていないと想定されるため無視
                    }

                    if (cls != null) {
                        if (classCount == 0) {
                            try {
                                // newInstance needs an accessible no-argument constructor; its two
                                // failures map to separate codes.
                                instance = (GaiaPlatform) cls.newInstance();
                            } catch (IllegalAccessException e) {
                                throw new SdkException("E", 0, 90003, e);
                            } catch (InstantiationException e) {
                                throw new SdkException("E", 0, 90004, e);
                            }
                        } else {
                            throw new SdkException("E", "CrossPlatfrom");
                        }
                        classCount++;
                    }
                } catch (SdkException e) {
                    GaiaLog.logException(e);
                    instance = null;
                    break;
                }
            }

        }
        return instance;
    }
}
