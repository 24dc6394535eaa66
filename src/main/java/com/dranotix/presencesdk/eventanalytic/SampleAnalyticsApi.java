/*
 * An AnalyticsApi in which the constructor and every tracking method have empty bodies, so any
 * call is accepted and nothing is recorded or sent.
 */
package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;

import com.dranotix.presencesdk.login.TMLoginApi;

/**
 * Since no argument is ever read, callers can pass null or any value to these methods without
 * effect.
 */
public class SampleAnalyticsApi implements AnalyticsApi {

    /**
     * Both the context and the token are ignored; building one keeps no state.
     */
    public SampleAnalyticsApi(Context context, String ProjectTokenTm) {
    }


    @Override
    public void trackDevice() {
    }

    @Override
    public void trackLogout(String email, AnalyticsConstants.LogoutType type) {
    }

    @Override
    public void trackEventDetails(AnalyticsConstants.EventDetails eventDetails) {
    }

    @Override
    public void trackTransferInit(int ticketsNumber) {
    }

    @Override
    public void trackTransferCancel(int ticketsNumber) {
    }

    @Override
    public void trackPostingInitiated(AnalyticsConstants.PostingDetails postingDetails) {
    }

    @Override
    public void trackPostingEdit(AnalyticsConstants.PostingDetails postingDetails) {
    }

    @Override
    public void trackPostingCancelled(int ticketsNumber, String postingId) {
    }

    @Override
    public void trackLogin(TMLoginApi.BackendName type, String email, String teamClientId, boolean success) {
    }

    @Override
    public void trackAccountDetails(AnalyticsConstants.AccountDetails accountDetails) {
    }

    @Override
    public void trackTicketDetails(String eventId) {
    }

    @Override
    public void trackEntryMethod(String eventId, AnalyticsConstants.EntryType entryType) {
    }

    @Override
    public void trackWallet(String eventId) {
    }

}
