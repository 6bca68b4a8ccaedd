/*
 * A HashMap subclass adding no entries; GaiaConfig.smp holds one instance.
 */
package com.tellelio.gaia.android.config;

import java.util.HashMap;

final class SmpUrls extends HashMap
{
}
