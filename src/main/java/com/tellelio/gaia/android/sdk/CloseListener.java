/*
 * Callback that receives an integer status when a web dialog is closed.
 */
package com.tellelio.gaia.android.sdk;

public interface CloseListener {
    public void onResult(Integer status);
}
