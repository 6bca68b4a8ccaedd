package com.tellelio.gaia.android.platform.logtomo.sdk;

import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;

/**
 * プラットフォーム実装用の抽象クラス
 */
public abstract class GaiaLogtomoBase extends GaiaPlatform {
  // このクラスは特に処理を持たない
}
