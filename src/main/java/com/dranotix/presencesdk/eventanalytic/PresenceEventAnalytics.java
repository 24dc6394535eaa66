package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends the SDK's analytic events to the host app as local broadcasts.
 */
public final class PresenceEventAnalytics {
    public static void sendAnalyticEvent(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
