package com.lansalia.message.model;

/**
 * What the accept button of a message naming a poem does ("message_action_after_intro"): open the
 * poem, with or without its recitation, before or after a purchase. An unknown or missing code
 * reads as OPEN_OMEN_AFTER_PAY, so nothing is given away by default.
 */
public enum MessageAfterActionModel {

    OPEN_OMEN_AFTER_PAY(0),
    OPEN_OMEN_BEFORE_PAY(1),
    OPEN_SOUND_OMEN_AFTER_PAY(2),
    OPEN_SOUND_OMEN_BEFORE_PAY(3);

    private final int code;

    MessageAfterActionModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MessageAfterActionModel get(int code) {
        for (MessageAfterActionModel action : values()) {
            if (action.code == code)
                return action;
        }
        return OPEN_OMEN_AFTER_PAY;
    }
}
