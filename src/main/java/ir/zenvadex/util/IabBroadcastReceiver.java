package ir.zenvadex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener that the user's purchases changed. IabHelper sends ACTION (to this app
 * only) after a purchase or a cancelled subscription; register with
 * registerReceiver(receiver, new IntentFilter(IabBroadcastReceiver.ACTION)).
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "ir.zenvadex.util.PURCHASES_UPDATED";

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
