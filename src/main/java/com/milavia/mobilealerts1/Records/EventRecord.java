package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

/**
 * A favorite event or a push message shown in the favorites list. Push messages carry negative
 * ids (-1 for the first message, -2 for the second, ...).
 */
public class EventRecord implements Serializable, Comparable<EventRecord> {
    private static final long serialVersionUID = 2201L;

    public int eventId = 0;
    public String eventDescription = "";
    public String eventDetailDescription = "";
    public String eventDate = "";
    public String eventTime = "";

    public EventRecord()
    {
    }

    /**
     * Copies field by field into this record and returns this.
     */
    public EventRecord copyData(EventRecord _event)
    {
        this.eventId = _event.eventId;
        this.eventDescription = _event.eventDescription;
        this.eventDetailDescription = _event.eventDetailDescription;
        this.eventDate = _event.eventDate;
        this.eventTime = _event.eventTime;

        return this;
    }

    /**
     * Orders by eventId, highest first. Events (positive ids) therefore come before the push
     * messages, and the push messages keep their order -1, -2, ..., which is what the favorites
     * list relies on when it maps a row after the events to its push message index.
     */
    @Override
    public int compareTo(EventRecord _event) {
        if (this.eventId == _event.eventId) {
            return 0;
        }
        else if (this.eventId > _event.eventId) {
            return -1;
        }
        else {
            return 1;
        }
    }
}
