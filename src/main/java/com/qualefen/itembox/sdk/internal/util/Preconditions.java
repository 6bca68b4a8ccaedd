/*
 * Rejects null arguments through Objects.requireNonNull and returns them unchanged.
 */
package com.qualefen.itembox.sdk.internal.util;

import java.util.Objects;

/**
 * 引数の事前条件チェックです。
 */
public final class Preconditions {

	public static <T> T checkNotNull(final T obj) {
		return Objects.requireNonNull(obj);
	}

}
