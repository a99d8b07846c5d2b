/*
 * Callback run when the activity reports a click, with no arguments.
 */
package com.lansalia.message;

public interface OnClickObserver {
    void clicked( );
}
