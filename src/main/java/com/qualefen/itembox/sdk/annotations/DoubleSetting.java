/*
 * Annotation type with one required double element named value.
 */
package com.qualefen.itembox.sdk.annotations;

public @interface DoubleSetting {

    double value();

}
