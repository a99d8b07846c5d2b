// Stand-in for the Tapsell ad SDK entry point (ir.tapsell.sdk.Tapsell); no ads are fetched. A requested
// video ad is handed back on the main looper (with no active network, onNoNetwork is called instead), and
// the reward listener hears when a shown ad finishes.
package ir.tapsell.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.acharkit.android.util.ConnectChecker;

public class Tapsell {
    private static TapsellRewardListener rewardListener;

    public static void initialize(Application application, String key) {
    }

    public static void requestAd(final Context context, String zoneId, TapsellAdRequestOptions options,
                                 final TapsellAdRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ConnectChecker.isInternetAvailable(context)) {
                    listener.onAdAvailable(new TapsellAd());
                } else {
                    listener.onNoNetwork();
                }
            }
        });
    }

    public static void setRewardListener(TapsellRewardListener listener) {
        rewardListener = listener;
    }

    static TapsellRewardListener getRewardListener() {
        return rewardListener;
    }
}
