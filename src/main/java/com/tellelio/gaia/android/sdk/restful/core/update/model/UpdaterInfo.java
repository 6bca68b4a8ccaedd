/*
 * Mutable holder for updater state; defaults equal the store's missing-key fallbacks.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.model;

public final class UpdaterInfo
{
    public boolean fromMarket = false;
    public boolean checkSuspended = false;
    public long checkSuspendedAt = -1L;
}
