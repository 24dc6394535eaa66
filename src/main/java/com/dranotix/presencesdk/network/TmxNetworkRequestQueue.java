/*
 * Holds the application context and hands each request to the Volley queue that TmxNetworkUtil
 * keeps for that context.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;

/**
 * Puts {@link TmxNetworkRequest}s on the SDK's Volley queue.
 */
public class TmxNetworkRequestQueue {
    private final Context mContext;

    private TmxNetworkRequestQueue(Context context) {
        mContext = context;
    }

    /**
     * Builds a new wrapper on every call; only the queue behind it is shared.
     */
    public static TmxNetworkRequestQueue getInstance(Context context) {
        return new TmxNetworkRequestQueue(context.getApplicationContext());
    }

    public void addNewRequest(TmxNetworkRequest request) {
        TmxNetworkUtil.initializeRequestQueue(mContext).add(request);
    }
}
