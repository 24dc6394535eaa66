/*
 * Bundles a copied ticket list with a Member and kagi for Gson serialisation in toString.
 */
package com.dranotix.presencesdk.entry.Model;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Tickets {
    public String kagi;
    public ArrayList<Ticket> tx;
    public Member mem;

    public Tickets(ArrayList<Ticket> tickets, Member member) {
        kagi = "";
        tx = new ArrayList<>();
        mem = null;
        // Copies into a fresh list, so later changes to the caller's list don't show here; a null
        // list throws.
        tx.addAll(tickets);
        mem = member;
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
