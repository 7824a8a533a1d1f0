/*
 * Lifecycle callbacks that ExitDialog sends when it starts and stops.
 */
package com.common.common.exit;

public interface ExitDialogListener {
    void onStart();

    void onStop();
}
