/*
 * Plain JUnit tests of entry and resale response models: the JSON a Tickets payload gives from
 * toString, the validity rules of Ticket and of GenesisResponse read with Gson, and the listed
 * price read by TmxPostingGetListedPriceResponseBody.
 */
package com.dranotix.presencesdk.resale;

import com.dranotix.presencesdk.entry.Model.GenesisResponse;
import com.dranotix.presencesdk.entry.Model.Member;
import com.dranotix.presencesdk.entry.Model.Ticket;
import com.dranotix.presencesdk.entry.Model.Tickets;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResponseBodiesTest {

    @Test
    public void entryPayloadsGiveTheirJson() {
        Ticket first = new Ticket("t1", "A", "1", "2", "code", "e1", true);
        Ticket second = new Ticket("t2", "A", "1", "3", null, "e1", false);
        Member member = new Member("Ann", "ann@example.com", "10001", "en", "m1");
        // The second ticket's null code is left out of its JSON, and the member fields come out in
        // a different order from the constructor's arguments.
        assertEquals("{\"kagi\":\"\",\"tx\":[{\"id\":\"t1\",\"sec\":\"A\",\"row\":\"1\",\"seat\":\"2\",\"ecde\":\"code\",\"eid\":\"e1\",\"host\":true},"
                        + "{\"id\":\"t2\",\"sec\":\"A\",\"row\":\"1\",\"seat\":\"3\",\"eid\":\"e1\",\"host\":false}],"
                        + "\"mem\":{\"member_id\":\"m1\",\"actmember_id\":\"\",\"email\":\"ann@example.com\",\"first_name\":\"Ann\",\"postal_code\":\"10001\",\"preferred_lang\":\"en\"}}",
                new Tickets(new ArrayList<>(Arrays.asList(first, second)), member).toString());
        // A null code still leaves a ticket valid, while an empty row makes it invalid.
        assertTrue(second.isValid());
        assertFalse(new Ticket("t3", "A", "", "4", "code", "e1", true).isValid());
    }

    @Test
    public void genesisResponseIsValidOnlyForOkayWithAMessage() {
        Gson gson = new Gson();
        assertTrue(gson.fromJson("{\"result\":{\"status\":\"OKAY\"},\"message\":{\"id\":1}}", GenesisResponse.class).isValid());
        // The status must be exactly OKAY; a lower-case status and a null message both fail.
        assertFalse(gson.fromJson("{\"result\":{\"status\":\"okay\"},\"message\":{\"id\":1}}", GenesisResponse.class).isValid());
        assertFalse(gson.fromJson("{\"result\":{\"status\":\"OKAY\"},\"message\":null}", GenesisResponse.class).isValid());
    }

    @Test
    public void listedPriceIsRead() {
        TmxPostingGetListedPriceResponseBody body = TmxPostingGetListedPriceResponseBody.fromJson(
                "{\"listing_price\":{\"amount\":\"55.00\",\"currency\":\"USD\"},\"total\":{\"amount\":\"60.00\",\"currency\":\"USD\"}}");
        // Amounts stay as strings such as 55.00, and the listing_price part is read, not the
        // total.
        assertEquals("55.00", body.getListedPrice().mAmount);
        assertEquals("USD", body.getListedPrice().mCurrency);
    }
}
