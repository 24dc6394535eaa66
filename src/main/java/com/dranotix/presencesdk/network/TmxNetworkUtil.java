/*
 * Keeps one static Volley RequestQueue built from the application context; synchronized, so
 * concurrent first calls cannot build two queues.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class TmxNetworkUtil {
    private static RequestQueue sRequestQueue;
    private static Context sContext;

    /**
     * The SDK's one Volley queue for the application.
     */
    public static synchronized RequestQueue initializeRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context gets a fresh queue, replacing the stored one.
        if (sRequestQueue == null || sContext != appContext) {
            sContext = appContext;
            sRequestQueue = Volley.newRequestQueue(appContext);
        }
        return sRequestQueue;
    }
}
