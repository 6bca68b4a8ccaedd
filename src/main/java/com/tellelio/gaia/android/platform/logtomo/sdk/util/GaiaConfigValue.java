/*
 * Supplies the shop app id resource id that ResourceIds requires, returning its own private field.
 */
package com.tellelio.gaia.android.platform.logtomo.sdk.util;

import com.tellelio.gaia.android.sdk.util.ResourceIds;

public class GaiaConfigValue extends ResourceIds {
    private int shopAppIdResId;
    @Override
    public final int getShopAppIdResId() {
        return shopAppIdResId;
    }
}
