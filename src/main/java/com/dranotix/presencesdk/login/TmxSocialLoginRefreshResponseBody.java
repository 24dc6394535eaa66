package com.dranotix.presencesdk.login;

import com.google.gson.GsonBuilder;

/**
 * The identity service's answer to a token refresh: new tokens, in the form of a login's.
 */
class TmxSocialLoginRefreshResponseBody extends TmxSocialLoginInfoBody {

    static TmxSocialLoginRefreshResponseBody fromJson(String body) {
        return new GsonBuilder().create().fromJson(body, TmxSocialLoginRefreshResponseBody.class);
    }

    String getRefershToken() {
        return getRefereshToken();
    }

    int getExpiresIn() {
        return getTokenExpiration();
    }
}
