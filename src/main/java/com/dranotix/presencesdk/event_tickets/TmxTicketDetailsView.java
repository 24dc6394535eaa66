/*
 * A dialog fragment whose whole view is one ListView, filled by TmxTicketDetailsPresenter. The
 * presenter takes the view in onViewCreated, after onCreateView has created the list, and is
 * released in onDestroyView. populateEventList needs onCreateView to have run first, because the
 * list field is null before then.
 */
package com.dranotix.presencesdk.event_tickets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Lists the details of the ticket held in its arguments under "ticket_details_info_key".
 */
public class TmxTicketDetailsView extends DialogFragment {
    private final TmxTicketDetailsPresenter mPresenter = new TmxTicketDetailsPresenter();
    private ListView mLvTicketDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built in code with no layout and returned as the dialog's whole view.
        mLvTicketDetails = new ListView(getContext());
        return mLvTicketDetails;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.onTakeView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroy();
    }

    void populateEventList(TmxTicketDetailsAdapter adapter) {
        mLvTicketDetails.setAdapter(adapter);
    }
}
