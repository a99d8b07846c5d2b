package com.lansalia.message.model;

/**
 * How a server message is launched ("message_action"): not on its own, at once with
 * Message.lunchMessageFlow, or after its time_duration with Message.lunchMessageFlowWithTime. An
 * unknown code reads as NONE.
 */
public enum MessageActionModel {

    NONE(0),
    OPEN_MESSAGE(1),
    OPEN_MESSAGE_WITH_TIME(2);

    private final int code;

    MessageActionModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MessageActionModel get(int code) {
        for (MessageActionModel action : values()) {
            if (action.code == code)
                return action;
        }
        return NONE;
    }
}
