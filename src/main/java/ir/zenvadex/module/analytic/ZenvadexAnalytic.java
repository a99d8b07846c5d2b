package ir.zenvadex.module.analytic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.zenvadex.BuildConfig;
import ir.zenvadex.Config;
import ir.zenvadex.Zenvadex;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.module.analytic.domain.model.EventModel;

/**
 * SDK analytics. The app's tag (setTAG) is attached to every event. Each event is written to the
 * SDK's storage as it comes; storage keeps the last MAX_EVENTS events. Nothing is recorded while
 * Config.isActiveAnalytic() is false.
 */
public class ZenvadexAnalytic {

    private static final int MAX_EVENTS = 200;

    private static String mTag = null;
    private static boolean mInitialized = false;
    private static ZenvadexAnalytic INSTANCE;

    public static synchronized ZenvadexAnalytic getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ZenvadexAnalytic();
        }
        return INSTANCE;
    }

    /**
     * Works before Zenvadex.initialize: the tag is then kept here and stored by ReadTag during
     * initialize. Afterwards it is stored and put into Config at once.
     */
    public static synchronized void setTAG(String tag) {
        mTag = tag;
        if (mInitialized) {
            ClientLocalDataSource.getInstance(Zenvadex.getContext()).setTag(tag);
            Config.getInstance().setTags(parseTag(tag));
        }
    }

    public static synchronized String getTAG() {
        return mTag;
    }

    /**
     * A JSON object tag is used as it is; any other text is kept under "tag".
     */
    public static JsonObject parseTag(String tag) {
        if (tag == null) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(tag);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (Exception ignored) {
        }
        JsonObject object = new JsonObject();
        object.addProperty("tag", tag);
        return object;
    }

    /**
     * Last call of Zenvadex.initialize; from here on events and tags go to storage.
     */
    public static void addInitEvent() {
        synchronized (ZenvadexAnalytic.class) {
            mInitialized = true;
        }
        getInstance().addActionEvent("init", EventModel.ActionEnum.action, "zenvadex." + BuildConfig.VERSION_NAME, false);
    }

    public void addActionEvent(String name, EventModel.ActionEnum action, String label) {
        addActionEvent(name, action, label, true);
    }

    /**
     * buffered is the caller's hint only: every event is written at once.
     */
    public synchronized void addActionEvent(String name, EventModel.ActionEnum action, String label, boolean buffered) {
        if (!mInitialized || !Config.getInstance().isActiveAnalytic()) {
            return;
        }
        EventModel event = new EventModel(name, action, label, TimeHelper.getCurrentTimeStamp(), Config.getInstance().getTags());
        ClientLocalDataSource local = ClientLocalDataSource.getInstance(Zenvadex.getContext());
        JsonArray stored = JsonParser.parseString(local.getEvents()).getAsJsonArray();
        stored.add(JsonParser.parseString(JsonHelper.toJson(event)));
        JsonArray kept = new JsonArray();
        for (int i = Math.max(0, stored.size() - MAX_EVENTS); i < stored.size(); i++) {
            kept.add(stored.get(i));
        }
        local.setEvents(kept.toString());
    }
}
