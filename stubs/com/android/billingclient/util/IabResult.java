package com.android.billingclient.util;

/**
 * Stand-in for the carrier billing SDK's result (com.android.billingclient.util.IabResult), an
 * outside SDK that no registry serves. Result of a carrier billing operation: a response code (0 is success) and a message, as the
 * SDK's own billing results.
 */
public class IabResult extends ir.zenvadex.util.IabResult {

    public IabResult(int response, String message) {
        super(response, message);
    }
}
