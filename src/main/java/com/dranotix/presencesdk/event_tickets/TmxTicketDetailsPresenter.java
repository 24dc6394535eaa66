/*
 * Builds the rows of a ticket details screen and hands them to the view inside an adapter.
 * onTakeView drives the flow: it reads the serialized EventTicket from the view's arguments, turns
 * its fields into an ordered list of label and value pairs, wraps that list in a
 * TmxTicketDetailsAdapter and passes the adapter to the view. Rows are added only for values that
 * are present, in this order: order number, barcode, ticket type, price, terms. onDestroy drops
 * the view reference, and refreshView checks for it before use.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.dranotix.presencesdk.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for the ticket details view
 */
final class TmxTicketDetailsPresenter {
    /**
     * Null before onTakeView and after onDestroy; the extract and prepare steps run only after
     * onTakeView's null check.
     */
    @Nullable
    private TmxTicketDetailsView mView;

    private TmxEventTicketsResponseBody.EventTicket mTicketDetails;
    private TmxTicketDetailsAdapter mAdapter;

    /**
     * Label and value rows; a value is either a String or, for a price breakdown, a list of
     * BreakdownPrice entries.
     */
    private List<Pair<String, ?>> mData = new ArrayList<>();

    /**
     * Binds the view to this presenter
     *
     * @param view view for this presenter
     */
    void onTakeView(TmxTicketDetailsView view) {
        mView = view;
        if (mView != null) {
            extractDataFromView();
            prepareDataForAdapter();
            mAdapter = new TmxTicketDetailsAdapter(mData);
            refreshView();
        }
    }

    void onDestroy() {
        mView = null;
    }

    private void extractDataFromView() {
        mTicketDetails = (TmxEventTicketsResponseBody.EventTicket) mView.getArguments().getSerializable("ticket_details_info_key");
    }

    private void prepareDataForAdapter() {
        // Cleared so that a second onTakeView rebuilds the rows instead of appending duplicates.
        if (!mData.isEmpty()) {
            mData.clear();
        }

        Context context = mView.getContext();

        String orderNumber;
        // Falls back to the event id when there is no order id; otherwise every occurrence of
        // cop-order- is removed from the order id.
        if (TextUtils.isEmpty(mTicketDetails.mOrderId)) {
            orderNumber = mTicketDetails.mEventId;
        } else {
            orderNumber = mTicketDetails.mOrderId.replace("cop-order-", "");
        }

        if (!TextUtils.isEmpty(orderNumber)) {
            mData.add(new Pair<>(context.getString(R.string.presence_sdk_ticket_details_page_order_number), orderNumber));
        }

        boolean isCountDownTimerVisible = false;

        // The countdown counts as running only when a delivery date exists and the duration to it
        // is still positive; without a date it stays hidden.
        if (mTicketDetails.mDelivery != null && !TextUtils.isEmpty(mTicketDetails.mDelivery.mDeliveryDate)) {
            if (mTicketDetails.getDurationToDeliveryDate() > 0) {
                isCountDownTimerVisible = true;
            } else {
                isCountDownTimerVisible = false;
            }
        }

        String barcodeNumber;

        // The barcode is hidden while the delivery countdown runs and for credit card entry
        if (!isCountDownTimerVisible && !"CREDITCARD".equalsIgnoreCase(mTicketDetails.mDeliveryServiceType)) {
            barcodeNumber = mTicketDetails.getBarcode();
        } else {
            barcodeNumber = "";
        }

        if (!TextUtils.isEmpty(barcodeNumber)) {
            mData.add(new Pair<>(context.getString(R.string.presence_sdk_ticket_details_page_barcode_number), barcodeNumber));
        }

        if (!TextUtils.isEmpty(mTicketDetails.mTicketType)) {
            mData.add(new Pair<>(context.getString(R.string.presence_sdk_ticket_details_page_ticket_type), mTicketDetails.mTicketType));
        }

        // Without a breakdown, a single price row is shown for host tickets or for a nonzero
        // price, prefixed with the default locale's currency symbol.
        if (mTicketDetails.mTicketPriceBreakdown == null || mTicketDetails.mTicketPriceBreakdown.isEmpty()) {
            if (mTicketDetails.mIsHostTicket || mTicketDetails.mTicketPrice != 0) {
                String ticketPrice = String.valueOf(mTicketDetails.mTicketPrice);
                Currency currency = Currency.getInstance(Locale.getDefault());
                String ticketPriceWithUnit = String.format("%s%s", currency.getSymbol(), ticketPrice);
                mData.add(new Pair<>(context.getString(R.string.presence_sdk_ticket_details_page_ticket_price), ticketPriceWithUnit));
            }
        } else {
            // Sums every breakdown amount into a Total entry, for example amounts 40 and 5 give
            // 45.
            double totalPriceValue = 0;

            for (TmxEventTicketsResponseBody.BreakdownPrice price : mTicketDetails.mTicketPriceBreakdown) {
                totalPriceValue += price.amount;
            }

            // The list is copied so the Total entry is not added to the ticket's own breakdown,
            // but the entries themselves are shared, so the relabel below also changes the
            // ticket's first entry.
            List<TmxEventTicketsResponseBody.BreakdownPrice> priceList = new ArrayList<>(mTicketDetails.mTicketPriceBreakdown);

            TmxEventTicketsResponseBody.BreakdownPrice totalPrice = new TmxEventTicketsResponseBody.BreakdownPrice(totalPriceValue, context.getString(R.string.presence_sdk_ticket_details_page_ticket_price_total));

            priceList.add(totalPrice);

            // Index 0 is relabelled as face value; the list is non-empty here because the empty
            // case took the other branch.
            priceList.get(0).description = context.getString(R.string.presence_sdk_ticket_details_price_face_value);

            mData.add(new Pair<>(context.getString(R.string.presence_sdk_ticket_details_page_ticket_price), priceList));
        }

        if (!TextUtils.isEmpty(mTicketDetails.mTerms)) {
            mData.add(new Pair<>(context.getString(R.string.presence_sdk_ticket_details_page_terms_and_conditions), mTicketDetails.mTerms));
        }
    }

    private void refreshView() {
        if (mView != null) {
            mView.populateEventList(mAdapter);
        }
    }
}
