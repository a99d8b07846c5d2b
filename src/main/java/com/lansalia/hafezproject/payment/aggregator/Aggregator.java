package com.lansalia.hafezproject.payment.aggregator;

import com.lansalia.hafezproject.payment.OnPurchaseListener;

public interface Aggregator {
    /**
     * Purchase
     *
     * @param listener: listener callback
     */
    public void purchase(OnPurchaseListener listener);

    /**
     * Un Subscribe
     *
     * @param listener: listener callback
     */
    public void unSubscribe(OnPurchaseListener listener);
}
