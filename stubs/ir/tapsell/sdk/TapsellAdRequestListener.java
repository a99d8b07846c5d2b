// Stand-in for the Tapsell ad SDK's request callback (ir.tapsell.sdk.TapsellAdRequestListener).
package ir.tapsell.sdk;

public interface TapsellAdRequestListener {
    void onError(String message);

    void onAdAvailable(TapsellAd ad);

    void onNoAdAvailable();

    void onNoNetwork();

    void onExpiring(TapsellAd ad);
}
