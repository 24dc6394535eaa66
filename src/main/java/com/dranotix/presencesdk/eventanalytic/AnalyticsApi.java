/*
 * Declares the tracking calls the SDK makes, one for each reported action, from device and login
 * through tickets, transfers, postings and entry. Their payloads come as plain values or as the
 * types in AnalyticsConstants.
 */
package com.dranotix.presencesdk.eventanalytic;

import com.dranotix.presencesdk.login.TMLoginApi;

/**
 * The analytics that the SDK reports to.
 */
public interface AnalyticsApi {
    void trackDevice();

    void trackLogout(String email, AnalyticsConstants.LogoutType type);

    void trackEventDetails(AnalyticsConstants.EventDetails eventDetails);

    void trackTransferInit(int ticketsNumber);

    void trackTransferCancel(int ticketsNumber);

    void trackPostingInitiated(AnalyticsConstants.PostingDetails postingDetails);

    void trackPostingEdit(AnalyticsConstants.PostingDetails postingDetails);

    void trackPostingCancelled(int ticketsNumber, String postingId);

    /**
     * One call covers a login either way, and the success flag tells which.
     */
    void trackLogin(TMLoginApi.BackendName type, String email, String teamClientId, boolean success);

    void trackAccountDetails(AnalyticsConstants.AccountDetails accountDetails);

    void trackTicketDetails(String eventId);

    void trackEntryMethod(String eventId, AnalyticsConstants.EntryType entryType);

    void trackWallet(String eventId);
}
