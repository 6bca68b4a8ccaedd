package com.qualefen.itembox.sdk.commons.resources;

/**
 * リソースバンドルの置かれたパッケージを示すクラスです。
 * 
 */
public class ItemboxSdkProperty {
}
