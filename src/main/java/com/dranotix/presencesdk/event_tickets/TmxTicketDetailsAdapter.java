/*
 * Feeds a ListView rows of label and value pairs from the list given to the constructor, which it
 * keeps without copying. getValueText turns each row's value into text: a list is taken as a price
 * breakdown, and anything else goes through String.valueOf.
 */
package com.dranotix.presencesdk.event_tickets;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranotix.presencesdk.R;

import java.util.List;

/**
 * One row a pair: its label and its value. A list of prices shows one line for each price.
 */
class TmxTicketDetailsAdapter extends BaseAdapter {
    private final List<Pair<String, ?>> mData;

    TmxTicketDetailsAdapter(List<Pair<String, ?>> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; otherwise it inflates a new row without
        // attaching it, since the ListView attaches rows itself.
        View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(R.layout.presence_sdk_item_ticket_details, parent, false);
        Pair<String, ?> item = mData.get(position);
        ((TextView) row.findViewById(R.id.presence_sdk_tv_ticket_details_label)).setText(item.first);
        ((TextView) row.findViewById(R.id.presence_sdk_tv_ticket_details_value)).setText(getValueText(item.second));
        return row;
    }

    private static String getValueText(Object value) {
        if (!(value instanceof List)) {
            // A null value prints as the text null.
            return String.valueOf(value);
        }
        StringBuilder text = new StringBuilder();
        for (Object item : (List<?>) value) {
            // Every list element must be a BreakdownPrice, and anything else throws
            // ClassCastException. Example: Base 50.0 and Fee 5.5 give "Base: 50.0", a newline,
            // then "Fee: 5.5"; an empty list gives empty text.
            TmxEventTicketsResponseBody.BreakdownPrice price = (TmxEventTicketsResponseBody.BreakdownPrice) item;
            text.append(text.length() > 0 ? "\n" : "").append(price.description).append(": ").append(price.amount);
        }
        return text.toString();
    }
}
