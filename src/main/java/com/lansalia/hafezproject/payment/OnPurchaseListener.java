package com.lansalia.hafezproject.payment;

/**
 * Result of an aggregator's purchase or unsubscribe flow.
 */
public interface OnPurchaseListener {

    void success();

    /**
     * @param code: why it failed, e.g. "ERROR_FAIL_PURCHASE" or "ERROR_CANCEL_UN_SUBSCRIBE"
     */
    void error(String code);
}
