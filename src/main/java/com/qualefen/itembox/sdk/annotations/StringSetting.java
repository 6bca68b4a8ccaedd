/*
 * Annotation type with one required String element named value.
 */
package com.qualefen.itembox.sdk.annotations;

public @interface StringSetting {

    String value();

}
