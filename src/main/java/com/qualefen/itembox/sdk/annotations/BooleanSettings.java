/*
 * Annotation type declaring two required boolean elements, enabled and strict.
 */
package com.qualefen.itembox.sdk.annotations;

public @interface BooleanSettings {
	boolean enabled();
	boolean strict();
}
