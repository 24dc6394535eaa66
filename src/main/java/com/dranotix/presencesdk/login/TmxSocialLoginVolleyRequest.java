/*
 * Gets fresh identity tokens by sending a refresh token, and handles the outcome. newInstance
 * builds a Volley GET to the identity refresh path with the refresh token in a header, and the
 * nested listener classes fit the two callbacks it takes. On success the response listener stores
 * the new tokens for its backend and asks UserInfoManager for user info. On failure the error
 * listener either shows the SDK's relogin dialog, when the body reports an expired refresh grant,
 * or reports the login as failed. TmxRefreshTokenExpirationResponseBody is the Gson shape of that
 * error body.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * TmxSocialLoginVolleyRequest.
 * 1. Prepare the Volley request for social login.
 * 2. Create a {@link StringRequest} instance.
 */
class TmxSocialLoginVolleyRequest {
    private static final String TAG = TmxSocialLoginVolleyRequest.class.getSimpleName();
    private static final String SOCIAL_LOGIN_REFRESH_TOKEN_URL_PATH = "v1/me/refresh";
    private static final String HEADER_ACCEPT_VALUE = "application/json";
    private static final String HEADER_SORTC = "SORTC";

    /**
     * The returned request is not queued here; the caller must add it to a RequestQueue. The
     * anonymous subclass captures the refresh token, and getHeaders sends it each time it is
     * called.
     */
    static StringRequest newInstance(final String refreshToken,
                                     Response.Listener<String> successListener,
                                     Response.ErrorListener failListener) {
        String loginRefreshUrlBase = CommonUtils.getUrlWithoutParameters("https://identity.example/");
        String loginRefreshInfoUrl = loginRefreshUrlBase + SOCIAL_LOGIN_REFRESH_TOKEN_URL_PATH;
        return new StringRequest(com.android.volley.Request.Method.GET, loginRefreshInfoUrl, successListener, failListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", HEADER_ACCEPT_VALUE);
                // The refresh token travels in the SORTC header, not in the URL or body, next to
                // an Accept header that asks for JSON.
                headers.put(HEADER_SORTC, refreshToken);
                return headers;
            }
        };
    }

    static class TmxLoginVolleyResponseListener implements Response.Listener<String> {
        private static final String TAG = TmxLoginVolleyResponseListener.class.getSimpleName();
        RequestQueue mRequestQueue;
        Context mContext;
        TMLoginApi.BackendName mBackendName;

        TmxLoginVolleyResponseListener(Context context, TMLoginApi.BackendName backendName){
            mContext = context;
            mBackendName = backendName;
            mRequestQueue = TmxNetworkUtil.initializeRequestQueue(mContext);
        }

        @Override
        public void onResponse(String response) {
            // An empty body, and a body that parses to null, both end in a log line only; neither
            // case reports a failure to UserInfoManager.
            if (TextUtils.isEmpty(response)) {
                Log.e(TAG, "oAuth server response is empty");
            } else {
                TmxSocialLoginRefreshResponseBody refreshResponseBody =
                        TmxSocialLoginRefreshResponseBody.fromJson(response);
                if (refreshResponseBody == null) {
                    Log.d(TAG, "oAuth tokens response is null.");
                } else {
                    ConfigManager configManager = ConfigManager.getInstance(mContext);
                    // The expiry is stored at half the reported lifetime, computed in long
                    // arithmetic: expiresIn 7200 gives now + 1000L*7200/2 = now + 3,600,000 ms.
                    TokenManager.getInstance(mContext).writeAuthorizationTokens(mBackendName,
                            refreshResponseBody.getAccessToken(),
                            refreshResponseBody.getRefershToken(),
                            System.currentTimeMillis() + 1000L * refreshResponseBody
                                    .getExpiresIn() / 2,
                            configManager.getClientId(mBackendName));
                    // User info is requested only after the new tokens have been written.
                    UserInfoManager.getInstance(mContext).requestUserInfo(mBackendName, true);
                }
            }
        }
    }

    static class TmxLoginVolleyErrorListener implements Response.ErrorListener {
        private static final String TAG = TmxLoginVolleyErrorListener.class.getSimpleName();
        TMLoginApi.BackendName mBackendName;
        Context mContext;

        TmxLoginVolleyErrorListener(Context context, TMLoginApi.BackendName backendName){
            mContext = context;
            mBackendName = backendName;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A null error is ignored entirely.
            if (error != null) {
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // The raw response body is attached as the error's cause, as well as being
                    // logged.
                    error.initCause(new VolleyError(new String(error.networkResponse.data)));
                    Log.d(TAG, "oAuth server error: " + new String(error.networkResponse.data));
                }
                String errorMessage =
                        error.networkResponse != null && error.networkResponse.data != null ?
                                new String(error.networkResponse.data) : null;
                // With no body there is nothing to classify, so neither the relogin dialog nor the
                // failure notification is triggered.
                if (TextUtils.isEmpty(errorMessage)) {
                    // errorMessage is empty
                    Log.e(TAG, "Received an empty error message");
                } else {
                    TmxRefreshTokenExpirationResponseBody errorInfo = null;
                    // A malformed body leaves errorInfo null, and that case then goes to
                    // notifyLoginFailed.
                    try {
                        errorInfo = TmxRefreshTokenExpirationResponseBody.fromJson(errorMessage);
                    } catch (Exception e) {
                        Log.e(TAG, "Error parsing JSON error from Social login response body:"
                                + errorMessage);
                    }
                    Log.e("FederatedLoginAPI", "HOST token refresh FAILS, check for relogin! " + errorMessage);
                    //check status code
                    //check if the refresh token expired
                    if (errorInfo != null && HttpURLConnection.HTTP_BAD_REQUEST == errorInfo.statusCode
                            && errorMessage
                            .contains(TmxRefreshTokenExpirationResponseBody
                                    .REFRESH_EXPIRATION_ERROR_MESSAGE_SIMPLE)) {
                        PresenceSDK.getPresenceSDK(mContext).getMainView().showReloginDialog(
                                mBackendName, PresenceSDK.getPresenceSDK(mContext).getSdkState());
                    } else {
                        UserInfoManager.getInstance(mContext).notifyLoginFailed(mBackendName, error.networkResponse);
                    }
                }
            }
        }
    }

    /**
     * Gson shape of the refresh error body. The error listener reads only statusCode and searches
     * the raw text for the constant below.
     */
    static class TmxRefreshTokenExpirationResponseBody {

        static final String REFRESH_EXPIRATION_ERROR_MESSAGE_SIMPLE = "invalid_grant";

        @SerializedName("statusCode")
        int statusCode;
        @SerializedName("serviceName")
        String serviceName;
        @SerializedName("type")
        String type;
        @SerializedName("errorId")
        String errorId;
        @SerializedName("message")
        String message;

        /***
         * Deserialize the TmxRefreshTokenExpirationResponseBody JSON string
         *
         * @param loginRefreshTokenExpirationResponseBody serialized JSON string
         * @return {@link TmxRefreshTokenExpirationResponseBody}, deserialized object instance
         */
        static TmxRefreshTokenExpirationResponseBody fromJson(@NonNull String
                                                                              loginRefreshTokenExpirationResponseBody) {
            // A new Gson is built on each call. Gson throws on malformed JSON, and the error
            // listener catches that.
            final Gson GSON = new GsonBuilder().create();
            return GSON.fromJson(loginRefreshTokenExpirationResponseBody, TmxRefreshTokenExpirationResponseBody.class);
        }

    }
}
