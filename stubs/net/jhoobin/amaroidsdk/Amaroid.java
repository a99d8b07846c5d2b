// Stand-in for the Amaroid analytics SDK (net.jhoobin.amaroidsdk.Amaroid): sends nothing anywhere,
// it only writes each page view and event to the log.
package net.jhoobin.amaroidsdk;

import android.content.Context;
import android.util.Log;

public class Amaroid {
    private static Amaroid instance;

    public static synchronized Amaroid getInstance() {
        if (instance == null) {
            instance = new Amaroid();
        }
        return instance;
    }

    public void submitEventPageView(Context context, String pageName) {
        Log.d("Amaroid", "page view: " + pageName);
    }

    public void submitEvent(Context context, String category, String action, String label, Long value) {
        Log.d("Amaroid", "event: " + category + ", " + action + ", " + label + ", " + value);
    }
}
