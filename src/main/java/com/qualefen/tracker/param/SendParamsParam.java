/*
 * Collects the caller-supplied send parameters from the settings into one string. load keeps each
 * entry with a non-null, non-empty value, records it in paramMap, and joins the kept pairs as
 * key=value with "&". The key and separator are empty strings, and isQueryParam is true only until
 * load has stored the settings.
 */
package com.qualefen.tracker.param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import com.qualefen.sdk.util.StringUtils;
import com.qualefen.analytics.tracker.core.config.SdkSettings;

/**
 * SendParamsParam.
 * <p>
 * 送信パラメータ用Sendparams(key=value,..)パラメータ。
 * </p>
 */
public final class SendParamsParam implements Param {
    /**
     * 値。
     */
    private String joinedParams;

    /**
     * パラメータマップ。
     */
    private Map paramMap;

    /**
     * 設定。
     */
    private SdkSettings settings;

    @Override
    public String getValue() {
        // An empty result and an unloaded param both give "", never null.
        return this.joinedParams == null ? "" : this.joinedParams;
    }

    @Override
    public void load(final SdkSettings settings) {
        this.settings = settings;

        // マップをセット
        this.paramMap = new HashMap();

        String key;
        String value;

        // 配列生成
        List<String> list = new ArrayList<String>();
        HashMap<String, String> sendparams = settings.getParams();
        settings.getLogger().debug("sendparams : " + sendparams);
        Iterator<Entry<String, String>> it = sendparams.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> entry = it.next();
            key = entry.getKey();
            value = entry.getValue();

            // Example: {a=1, b="", c=null, d=2} keeps a and d and yields "a=1&d=2" or "d=2&a=1",
            // since HashMap iteration order is not fixed.
            if (value != null && !value.equals("")) {
                list.add(key + "=" + value);
                this.paramMap.put(key, value);
            }
        }

        if (list.size() > 0) {
            // join
            this.joinedParams = StringUtils.join("&", list.toArray(new String[list.size()]));
        } else {
            this.joinedParams = null;
        }
        settings.getLogger().debug("sendparams : " + this.paramMap);
    }

    @Override
    public String getKey() {
        return "";
    }

    @Override
    public String getSeparator() {
        return "";
    }

    @Override
    public boolean isQueryParam() {
        return this.settings == null;
    }

    /**
     * パラメータを取得する。
     * <p>
     * </p>
     * 
     * @return パラメータ
     */
    public Map getParams() {
        // Null until load runs. Afterwards it holds only the entries that made it into the joined
        // string.
        return this.paramMap;
    }
}
