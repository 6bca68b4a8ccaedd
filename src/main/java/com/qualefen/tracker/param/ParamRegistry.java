package com.qualefen.tracker.param;

import java.util.HashMap;
import java.util.Iterator;

import com.qualefen.tracker.exception.TrackerException;
import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * ParamRegistry.
 * <p>
 * </p>
 */
public final class ParamRegistry {
    /**
     * settings.
     */
    private SdkSettings settings;

    /**
     * パラメータマップ.
     */
    private HashMap paramMap;

    /**
     * コンストラクタ。
     * <p>
     * </p>
     * 
     * @param settings
     *            設定
     */
    public ParamRegistry(final SdkSettings settings) {
        this.settings = settings;
        this.paramMap = new HashMap();
    }

    /**
     * パラメータを取得する。
     * <p>
     * </p>
     * 
     * @param key
     *            キー
     * @return キーに対応するパラメータ
     */
    public Param get(final String key) {
        // Lookups must give a simple class name in this package; case does not matter because keys
        // are lowercased.
        String key2 = (this.getClass().getPackage().getName() + "." + key).toLowerCase();
        return this.paramMap.containsKey(key2) ? (Param) this.paramMap.get(key2) : null;
    }

    /**
     * settings を取得する。
     * <p>
     * </p>
     * 
     * @return settings
     */
    public SdkSettings getSettings() {
        return this.settings;
    }

    /**
     * パラメータを追加する。
     * <p>
     * </p>
     * 
     * @param param
     *            パラメータ
     */
    public void add(final Param param) {
        // Keys are full class names lowercased, which matches the form get builds.
        this.paramMap.put(param.getClass().getName().toLowerCase(), param);
    }

    /**
     * ロードする。
     * <p>
     * </p>
     * 
     * @throws TrackerException
     *             計測例外
     */
    public void load() throws TrackerException {
        Param param;

        // Load order follows HashMap order, so no param may depend on another having loaded first.
        Iterator it = this.paramMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            param = (Param) this.paramMap.get(key);

            if (param != null) {
                this.settings.getLogger().debug("parameter --> " + param.getClass().getName());
                // The first failing load throws out of this loop, leaving the rest unloaded.
                param.load(this.settings);
            } else {
                this.settings.getLogger().debug("parameter --> null");
            }
        }
    }

    /**
     * パラメータマップを取得する。
     * <p>
     * </p>
     * 
     * @return パラメータマップ
     */
    public HashMap getParams() {
        return this.paramMap;
    }
}
