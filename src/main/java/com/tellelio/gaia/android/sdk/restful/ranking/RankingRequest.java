package com.tellelio.gaia.android.sdk.restful.ranking;

import com.tellelio.gaia.android.sdk.restful.RestfulRequest;

/**
 * ランキングとスコア格納リクエストクラス
 */
public final class RankingRequest extends RestfulRequest {

    /* リクエストURLの末尾に付ける値 */
    private String value = null;

    /**
     * value を取得する。
     * @return value
     */
    public final String getValue() {
        return value;
    }

    /**
     * value をセットする。
     * @param value リクエストURLの末尾に付ける値
     */
    public final void setValue(String value) {
        // Null leaves the last path segment off the score URL. The value is appended as given.
        this.value = value;
    }

}
