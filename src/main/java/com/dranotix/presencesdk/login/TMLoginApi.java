/*
 * Holds one shared instance, created with the class, and the backend names HOST and ARCHTICS;
 * getInstance ignores its context.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;

/**
 * The SDK's login API.
 */
public class TMLoginApi {
    private static final TMLoginApi sInstance = new TMLoginApi();

    public enum BackendName {
        HOST,
        ARCHTICS
    }

    public static TMLoginApi getInstance(Context context) {
        return sInstance;
    }
}
