// Stand-in for the Tapsell ad SDK's ad (ir.tapsell.sdk.TapsellAd): showing it opens it, finishes it as
// watched (the reward listener gets completed = true) and closes it, each step posted on the main looper.
package ir.tapsell.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapsellAd {
    public void show(Context context, TapsellShowOptions options, final TapsellAdShowListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(TapsellAd.this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Tapsell.getRewardListener() != null) {
                            Tapsell.getRewardListener().onAdShowFinished(TapsellAd.this, true);
                        }
                        listener.onClosed(TapsellAd.this);
                    }
                });
            }
        });
    }
}
