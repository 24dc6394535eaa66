/*
 * Stores and reads each backend's access token, refresh token, expiry and client id in the
 * presence_sdk_tokens preferences file. Each key is the backend name plus a suffix, such as
 * HOST_access_token. getInstance makes a new object on every call, but they all share the same
 * preferences file, so no state lives in the object itself.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each backend's tokens in SharedPreferences.
 */
class TokenManager {
    private static final String ACCESS_TOKEN = "_access_token";
    private static final String REFRESH_TOKEN = "_refresh_token";
    private static final String TOKEN_EXPIRY = "_token_expiry";
    private static final String CLIENT_ID = "_client_id";
    private final SharedPreferences mPreferences;

    private TokenManager(Context context) {
        mPreferences = context.getSharedPreferences("presence_sdk_tokens", Context.MODE_PRIVATE);
    }

    static TokenManager getInstance(Context context) {
        return new TokenManager(context.getApplicationContext());
    }

    /**
     * @param expiryMillis the time, in milliseconds since the epoch, after which the tokens are
     *                     refreshed
     */
    void writeAuthorizationTokens(TMLoginApi.BackendName backendName, String accessToken, String refreshToken,
                                  long expiryMillis, String clientId) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new tokens.
        mPreferences.edit()
                .putString(backendName + ACCESS_TOKEN, accessToken)
                .putString(backendName + REFRESH_TOKEN, refreshToken)
                .putLong(backendName + TOKEN_EXPIRY, expiryMillis)
                .putString(backendName + CLIENT_ID, clientId)
                .apply();
    }

    String getAccessToken(TMLoginApi.BackendName backendName) {
        // Null until tokens are written for the backend.
        return mPreferences.getString(backendName + ACCESS_TOKEN, null);
    }

    String getRefreshToken(TMLoginApi.BackendName backendName) {
        return mPreferences.getString(backendName + REFRESH_TOKEN, null);
    }

    long getTokenExpiry(TMLoginApi.BackendName backendName) {
        // Returns 0 when nothing is stored, a time already past, so requestUserInfo refreshes
        // whenever a refresh token is present without a stored expiry.
        return mPreferences.getLong(backendName + TOKEN_EXPIRY, 0);
    }
}
