/*
 * Maps the event tickets JSON onto plain fields with Gson, by the names in each @SerializedName.
 * EventTicket, and the Delivery and BreakdownPrice objects it holds, implement Serializable. That
 * lets a ticket list ride in an intent extra and a single ticket in fragment arguments, because
 * Java serialization needs every nested object to be serializable too. The fields stay
 * package-private because the barcode page and the details adapter read them directly.
 */
package com.dranotix.presencesdk.event_tickets;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Event tickets API's response body.
 */
public class TmxEventTicketsResponseBody {
    /**
     * Null when the body has no tickets key, because Gson leaves missing fields at their defaults.
     */
    @SerializedName("tickets")
    ArrayList<EventTicket> mTickets;

    public ArrayList<EventTicket> getTickets() {
        return mTickets;
    }

    public static class EventTicket implements Serializable {
        @SerializedName("order_id")
        String mOrderId;
        @SerializedName("event_id")
        String mEventId;
        @SerializedName("event_name")
        String mEventName;
        @SerializedName("event_image_link")
        String mEventImageLink;
        @SerializedName("barcode")
        String mBarcode;
        @SerializedName("ticket_type")
        String mTicketType;
        /**
         * A missing price reads as 0.0, since a double field cannot be null.
         */
        @SerializedName("ticket_price")
        double mTicketPrice;
        @SerializedName("is_host_ticket")
        boolean mIsHostTicket;
        @SerializedName("ticket_price_breakdown")
        List<BreakdownPrice> mTicketPriceBreakdown;
        @SerializedName("terms")
        String mTerms;
        @SerializedName("transfer_status")
        String mTransferStatus;
        @SerializedName("posting_status")
        String mPostingStatus;
        @SerializedName("delivery_service_type")
        String mDeliveryServiceType;
        @SerializedName("delivery")
        Delivery mDelivery;

        String getBarcode() {
            return mBarcode;
        }

        /**
         * Milliseconds from now to the delivery date (ISO 8601), or 0 without a readable date.
         */
        long getDurationToDeliveryDate() {
            // No delivery object or an empty date means nothing to wait for, and 0 is the value
            // that lets the barcode page show the barcode.
            if (mDelivery == null || TextUtils.isEmpty(mDelivery.mDeliveryDate)) {
                return 0;
            }
            try {
                // The X pattern letter takes a zone written as Z, +01, +0100 or +01:00, and a date
                // without seconds or zone fails to parse and returns 0. Example: a delivery due
                // one hour from now gives about 3,600,000, and a past date gives a negative
                // number.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US)
                        .parse(mDelivery.mDeliveryDate).getTime() - System.currentTimeMillis();
            } catch (ParseException e) {
                return 0;
            }
        }
    }

    static class Delivery implements Serializable {
        @SerializedName("delivery_date")
        String mDeliveryDate;
    }

    static class BreakdownPrice implements Serializable {
        @SerializedName("amount")
        double amount;
        @SerializedName("description")
        String description;

        BreakdownPrice(double amount, String description) {
            this.amount = amount;
            this.description = description;
        }
    }

    @Nullable
    public static TmxEventTicketsResponseBody fromJson(String body) {
        // Gson returns null for an empty body and throws JsonSyntaxException for malformed JSON.
        final Gson GSON = new GsonBuilder().create();
        return GSON.fromJson(body, TmxEventTicketsResponseBody.class);
    }
}
