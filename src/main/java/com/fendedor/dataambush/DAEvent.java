package com.fendedor.dataambush;

/**
 * One data-centre event, sent by DataCenterSender.OnEvent under its id ("eventid").
 */
public class DAEvent {
    private final int eventId;

    public DAEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return "DAEvent " + eventId;
    }
}
