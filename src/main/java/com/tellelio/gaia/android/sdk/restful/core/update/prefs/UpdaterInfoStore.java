/*
 * Persists UpdaterInfo in a private SharedPreferences file named UPDATER_INFO, with one key per
 * field. loadInfo builds a fresh object and falls back to the model's defaults for absent keys.
 * saveInfo writes all three fields. markFromMarket and clearCheckSuspended each change a single
 * flag and leave the others as stored.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellelio.gaia.android.sdk.restful.core.update.model.UpdaterInfo;

public final class UpdaterInfoStore
{
    private SharedPreferences prefs;

    public UpdaterInfoStore(Context context) {
        this.prefs = context.getSharedPreferences("UPDATER_INFO", 
                                                  Context.MODE_PRIVATE);
    }

    public final UpdaterInfo loadInfo() {
        UpdaterInfo info = new UpdaterInfo();

        info.checkSuspendedAt = this.prefs.getLong("CHECK_SUSPENDED_AT", 
                                                    -1L);
        info.fromMarket = this.prefs.getBoolean("FROM_MARKET", 
                                                 false);
        info.checkSuspended = this.prefs.getBoolean("CHECK_SUSPENDED", 
                                                     false);

        return info;
    }

    /**
     * Writes all three keys in one edit; commit is synchronous, so a following loadInfo sees the
     * new values.
     */
    public final void saveInfo(UpdaterInfo info) {
        SharedPreferences.Editor editor = this.prefs.edit();

        editor.putLong("CHECK_SUSPENDED_AT", info.checkSuspendedAt);
        editor.putBoolean("FROM_MARKET", info.fromMarket);
        editor.putBoolean("CHECK_SUSPENDED", info.checkSuspended);

        editor.commit();
    }

    /**
     * Sets only FROM_MARKET, which UpdateConfig.isFromOtherMarket reads when the manifest flag is
     * false.
     */
    public final void markFromMarket() {
        SharedPreferences.Editor editor = this.prefs.edit();

        editor.putBoolean("FROM_MARKET", true);

        editor.commit();
    }

    public final void clearCheckSuspended() {
        SharedPreferences.Editor editor = this.prefs.edit();

        editor.putBoolean("CHECK_SUSPENDED", false);

        editor.commit();
    }
}
