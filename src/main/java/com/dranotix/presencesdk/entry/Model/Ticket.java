/*
 * Seat ticket data that Gson serialises to JSON in toString; isValid requires id, sec, row, seat
 * and eid to be non-null and non-empty.
 */
package com.dranotix.presencesdk.entry.Model;

import com.google.gson.Gson;

public class Ticket {

    public String id;
    public String sec;
    public String row;
    public String seat;
    public String ecde;
    public String eid;
    public boolean host;

    /**
     * The defaults are overwritten by the arguments, so a null argument passes straight through to
     * its field.
     */
    public Ticket(String ticketId, String section, String rowName, String seatName, String entryCode, String eventId, boolean isHost) {
        id = "";
        sec = "";
        row = "";
        seat = "";
        ecde = "";
        eid = "";
        host  = true;
        this.id  = ticketId;
        this.sec = section;
        this.row = rowName;
        this.seat = seatName;
        this.ecde = entryCode;
        this.eid = eventId;
        this.host = isHost;
    }

    /**
     * ecde and host are not checked, so a ticket with an empty ecde still counts as valid.
     */
    public boolean isValid() {
        return this.validString(id) && this.validString(sec) && this.validString(row) &&
                this.validString(seat) && this.validString(eid);
    }

    private boolean validString(String s) {
        return (s != null && (!s.isEmpty()));
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
