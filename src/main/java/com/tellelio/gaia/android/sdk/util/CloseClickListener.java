/*
 * Close button handler that dismisses the owning WebDialog and reports the same status, 11, as
 * cancelling does.
 */
package com.tellelio.gaia.android.sdk.util;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private WebDialog owner;

    CloseClickListener(WebDialog dialog) {
        owner = dialog;
    }

    @Override
    final public void onClick(View btn) {
        owner.dismiss();

        if (owner.closeListener != null) {
            owner.closeListener.onResult(11);
        }
    }
}
