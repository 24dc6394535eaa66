/*
 * Feeds a barcode pager with only the tickets that can be shown, and maps pager positions between
 * that filtered list and the full ticket list. The constructor reads the full list and the
 * starting index from the arguments bundle, filters the list, and converts the start index into
 * the filtered list. The view reads counts, tickets and event details from the filtered list, and
 * getCurrentTicketPosition turns the pager's current page back into a full-list index. onDestroy
 * drops the view, and refreshView and getCurrentTicketPosition skip work while it is null.
 */
package com.dranotix.presencesdk.event_tickets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the tickets barcode pager view
 */
class TmxTicketsBarcodePagerPresenter {
    /**
     * Full list from the arguments and its shown subset; both stay null when the bundle or the
     * list is missing.
     */
    private List<TmxEventTicketsResponseBody.EventTicket> mAllTickets;
    private List<TmxEventTicketsResponseBody.EventTicket> mAvailableTickets;

    private int mStartPosition;

    @Nullable
    private TmxTicketsBarcodePagerView mView;

    TmxTicketsBarcodePagerPresenter(TmxTicketsBarcodePagerView view, Bundle args) {
        mView = view;

        if (args != null) {
            mAllTickets = (List<TmxEventTicketsResponseBody.EventTicket>) args.getSerializable("event_tickets");

            if (mAllTickets != null) {
                filterTickets(mAllTickets);
                // The arguments give an index in the full list, which is converted so the pager
                // opens on the same ticket, for example full index 2 becomes 1 when one earlier
                // ticket was filtered out; a filtered-out ticket gives -1 from indexOf.
                int allTicketsIndex = args.getInt("ticket_infos");
                mStartPosition = convertAllToAvailableTicketsPosition(allTicketsIndex);
            }
        }
    }

    private void filterTickets(List<TmxEventTicketsResponseBody.EventTicket> allTickets) {
        mAvailableTickets = new ArrayList<>();

        for (TmxEventTicketsResponseBody.EventTicket eventTicket : allTickets) {
            if (isTicketAvailable(eventTicket)) {
                mAvailableTickets.add(eventTicket);
            }
        }
    }

    // A ticket is shown when it is neither transferred nor posted and has a deliverable barcode or a delivery service type
    private boolean isTicketAvailable(TmxEventTicketsResponseBody.EventTicket eventTicket) {
        // Statuses are compared ignoring case and an empty status passes; a barcode qualifies only
        // once the duration to delivery is zero or negative, while any non-empty delivery service
        // type qualifies on its own.
        return ((TextUtils.isEmpty(eventTicket.mTransferStatus) || (!"TRANSFER PENDING".equalsIgnoreCase(eventTicket.mTransferStatus) && !"TRANSFER COMPLETE".equalsIgnoreCase(eventTicket.mTransferStatus)))
                && (TextUtils.isEmpty(eventTicket.mPostingStatus) || (!"POSTED".equalsIgnoreCase(eventTicket.mPostingStatus) && !"PENDING POSTED".equalsIgnoreCase(eventTicket.mPostingStatus) && !"SOLD".equalsIgnoreCase(eventTicket.mPostingStatus)))
                && ((!TextUtils.isEmpty(eventTicket.getBarcode()) && eventTicket.getDurationToDeliveryDate() <= 0) || !TextUtils.isEmpty(eventTicket.mDeliveryServiceType)));
    }

    /**
     * Binds the view and asks it to redraw through updateView.
     */
    void onTakeView(TmxTicketsBarcodePagerView view) {
        mView = view;
        refreshView();
    }

    void onDestroy() {
        mView = null;
    }

    int getStartPosition() {
        return mStartPosition;
    }

    int getTicketCount() {
        // Zero when the filter never ran or kept nothing.
        return mAvailableTickets == null || mAvailableTickets.size() < 1 ? 0 : mAvailableTickets.size();
    }

    TmxEventTicketsResponseBody.EventTicket getTicket(int position) {
        // Returns null when no tickets are shown; otherwise position must fall within the filtered
        // list.
        return mAvailableTickets == null || mAvailableTickets.size() < 1 ? null : mAvailableTickets.get(position);
    }

    String getImageLink() {
        // Event image and name are taken from the first shown ticket, or are empty when there is
        // none.
        return getFirstTicket() != null ? getFirstTicket().mEventImageLink : "";
    }

    String getEventName() {
        return getFirstTicket() != null ? getFirstTicket().mEventName : "";
    }

    int getCurrentTicketPosition() {
        int allTicketsPosition = 0;

        if (mView != null) {
            int availableTicketPosition = mView.getCurrentPosition();
            allTicketsPosition = convertAvailableToAllTicketsPosition(availableTicketPosition);
        }

        return allTicketsPosition;
    }

    private int convertAvailableToAllTicketsPosition(int availableTicketPosition) {
        // Missing lists or an out-of-range position map to 0; otherwise the shown ticket is looked
        // up in the full list, for example shown index 1 whose ticket sits at full index 3 returns
        // 3.
        return mAvailableTickets == null || mAllTickets == null || mAvailableTickets.size() <= availableTicketPosition ? 0
                : mAllTickets.indexOf(mAvailableTickets.get(availableTicketPosition));
    }

    private int convertAllToAvailableTicketsPosition(int allTicketsPosition) {
        // Missing lists map to 0; otherwise returns the ticket's index in the shown list, or -1 if
        // it was filtered out.
        return mAvailableTickets == null || mAllTickets == null ? 0
                : mAvailableTickets.indexOf(mAllTickets.get(allTicketsPosition));
    }

    @Nullable
    private TmxEventTicketsResponseBody.EventTicket getFirstTicket() {
        return mAvailableTickets == null || mAvailableTickets.size() <= 0 ? null
                : mAvailableTickets.get(0);
    }

    private void refreshView() {
        if (mView != null) {
            mView.updateView();
        }
    }
}
