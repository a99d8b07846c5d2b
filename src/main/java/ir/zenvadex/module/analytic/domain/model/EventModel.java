package ir.zenvadex.module.analytic.domain.model;

import com.google.gson.JsonObject;

/**
 * One analytics event: a name, its kind, a label ("billing.<operator>.<state>" for the billing
 * screen), the time in seconds and the app's tag at that time.
 */
public class EventModel {

    public enum ActionEnum {
        changeState, action
    }

    private final String name;
    private final ActionEnum action;
    private final String label;
    private final long time;
    private final JsonObject tag;

    public EventModel(String name, ActionEnum action, String label, long time, JsonObject tag) {
        this.name = name;
        this.action = action;
        this.label = label;
        this.time = time;
        this.tag = tag;
    }
}
