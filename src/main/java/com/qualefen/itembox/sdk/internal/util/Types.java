/*
 * Normalizes, compares and prints reflective Type values by passing each call straight to
 * GsonTypes. Results therefore match how Gson itself resolves and compares generic types.
 */
package com.qualefen.itembox.sdk.internal.util;

import com.google.gson.internal.GsonTypes;

import java.lang.reflect.Type;

/**
 * 型の正規化・比較・表示です。処理は Gson の型ユーティリティに委ねます。
 */
public final class Types {

	public static Type canonicalize(final Type type) {
		return GsonTypes.canonicalize(type);
	}

	public static Class<?> getRawType(final Type type) {
		return GsonTypes.getRawType(type);
	}

	public static boolean equal(final Type a, final Type b) {
		return GsonTypes.equals(a, b);
	}

	public static String typeToString(final Type type) {
		return GsonTypes.typeToString(type);
	}

}
