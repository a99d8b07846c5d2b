// Stand-in for the Tapsell ad SDK's show callback (ir.tapsell.sdk.TapsellAdShowListener).
package ir.tapsell.sdk;

public interface TapsellAdShowListener {
    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
