package ir.zenvadex.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps about this installation: the client token the server issued for it, the
 * app's analytics tag and the recorded analytics events.
 */
public class ClientLocalDataSource {

    private static final String PREFERENCES = "zenvadex_client";
    private static final String CLIENT_TOKEN = "client_token";
    private static final String TAG = "tag";
    private static final String EVENTS = "events";

    private static ClientLocalDataSource INSTANCE;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private ClientLocalDataSource(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized ClientLocalDataSource getInstance(Context context) {
        // one instance per application; a new Application (as in each Robolectric test) gets its own
        if (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext()) {
            INSTANCE = new ClientLocalDataSource(context);
        }
        return INSTANCE;
    }

    public String getClientToken() {
        return mPreferences.getString(CLIENT_TOKEN, null);
    }

    /**
     * null removes the token, so the next remote call registers the installation again.
     */
    public void setClientToken(String clientToken) {
        if (clientToken == null) {
            mPreferences.edit().remove(CLIENT_TOKEN).apply();
        } else {
            mPreferences.edit().putString(CLIENT_TOKEN, clientToken).apply();
        }
    }

    public String getTag() {
        return mPreferences.getString(TAG, null);
    }

    public void setTag(String tag) {
        mPreferences.edit().putString(TAG, tag).apply();
    }

    /**
     * Events as a JSON array text, "[]" when none were recorded.
     */
    public String getEvents() {
        return mPreferences.getString(EVENTS, "[]");
    }

    public void setEvents(String events) {
        mPreferences.edit().putString(EVENTS, events).apply();
    }
}
