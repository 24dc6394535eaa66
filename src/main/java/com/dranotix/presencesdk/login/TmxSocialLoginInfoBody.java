/*
 * Maps the token JSON with Gson; tokens absent from the body stay null.
 */
package com.dranotix.presencesdk.login;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * The tokens that the identity service hands out.
 */
class TmxSocialLoginInfoBody {
    @SerializedName("access_token")
    String mAccessToken;
    @SerializedName("refresh_token")
    String mRefreshToken;
    @SerializedName("expires_in")
    int mExpiresIn;

    static TmxSocialLoginInfoBody fromJson(String body) {
        return new GsonBuilder().create().fromJson(body, TmxSocialLoginInfoBody.class);
    }

    String getAccessToken() {
        return mAccessToken;
    }

    String getRefereshToken() {
        return mRefreshToken;
    }

    /**
     * The tokens' lifetime in seconds.
     */
    int getTokenExpiration() {
        // Example: expires_in 3600 means one hour; a missing field gives 0.
        return mExpiresIn;
    }
}
