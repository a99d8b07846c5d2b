/*
 * Plain mutable holder filled field by field through setters, with no checks on any value when it
 * is set.
 */
package com.lansalia.message.model;

/**
 * One in-app message from the message server, shown only in the launch whose session number it
 * names and only to users whose paid state matches pay.
 */
public class MessageModel {

    private int id;
    private int session;
    /**
     * Primitive, so it stays false until set; by the class rule, a message left unset goes only to
     * users who have not paid.
     */
    private boolean pay;
    private boolean openAfterIntro;
    private int timeDuration;
    private int returnDay;
    private String messageTitle;
    private String messageBody;
    private String messageButton;
    /**
     * Starts at NONE, so a message whose action was never set is not launched on its own.
     * getMessageAction returns null only if null is passed to the setter.
     */
    private MessageActionModel messageAction = MessageActionModel.NONE;
    /**
     * Starts at OPEN_OMEN_AFTER_PAY, the same value MessageAfterActionModel.get falls back to, so
     * an unset model and an unknown code behave alike.
     */
    private MessageAfterActionModel messageAfterActionModel = MessageAfterActionModel.OPEN_OMEN_AFTER_PAY;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public boolean isOpenAfterIntro() {
        return openAfterIntro;
    }

    public void setOpenAfterIntro(boolean openAfterIntro) {
        this.openAfterIntro = openAfterIntro;
    }

    /**
     * Seconds to wait before a timed message is shown.
     */
    public int getTimeDuration() {
        return timeDuration;
    }

    /**
     * Stored as given; no bound is applied here, so zero or negative values reach whatever waits
     * on them.
     */
    public void setTimeDuration(int timeDuration) {
        this.timeDuration = timeDuration;
    }

    public void setReturnDay(int returnDay) {
        this.returnDay = returnDay;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageButton() {
        return messageButton;
    }

    public void setMessageButton(String messageButton) {
        this.messageButton = messageButton;
    }

    public MessageActionModel getMessageAction() {
        return messageAction;
    }

    public void setMessageAction(MessageActionModel messageAction) {
        this.messageAction = messageAction;
    }

    public MessageAfterActionModel getMessageAfterActionModel() {
        return messageAfterActionModel;
    }

    public void setMessageAfterActionModel(MessageAfterActionModel messageAfterActionModel) {
        this.messageAfterActionModel = messageAfterActionModel;
    }
}
