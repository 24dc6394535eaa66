/*
 * Builds the Volley GET request for the signed-in member's account details and supplies the
 * listeners that handle its outcome. The headers are built when Volley asks for them, taking the
 * current access token from TokenManager and the member id from UserInfoManager at that moment.
 * The response listener parses the JSON and picks the Archtics or host member info to match its
 * backend. It stores that info in a local serialized file, reports through the CompletionCallback
 * and tells UserInfoManager that login succeeded. The error listener reports the failure text and
 * tells UserInfoManager that login failed.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.util.Log;

import java.util.HashMap;
import java.util.Map;

class TmxAccountDetailsVolleyRequest {
    /**
     * Returns the request without queuing it; the caller adds it to a Volley queue and passes in
     * the listeners, typically the two nested ones below.
     */
    static StringRequest newInstance(
            final Context context,
            final TMLoginConfiguration loginConfiguration,
            final Response.Listener<String> successListener,
            final Response.ErrorListener failListener) {

        Log.d("FederatedLoginAPI", "account details for host requested (TmxAccountDetailsVolleyRequest)");
        return new StringRequest(
                Request.Method.GET,
                getAccountDetailsUrl(loginConfiguration.getUwdApiKey()),
                successListener,
                failListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are rebuilt on each getHeaders call, so a token refreshed between
                // building and sending the request is still picked up.
                final TokenManager tokenManager = TokenManager.getInstance(context);
                final Map<String, String> headers = new HashMap<>();
                headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_CONTENT_TYPE, TmxLoginConstants.AccountDetails.HEADER_VALUE_CONTENT_TYPE);
                headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_ACCEPT, TmxLoginConstants.AccountDetails.HEADER_VALUE_ACCEPT);
                headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_ACCEPT_LANGUAGE, TmxLoginConstants.AccountDetails.HEADER_VALUE_ACCEPT_LANGUAGE);
                // Sent for every backend, alongside the three common content headers above.
                headers.put("X-SSL-CERT-UID", loginConfiguration.getUwdApiKey());

                // ARCHTICS adds its access token, client id, member id and API key, and HOST adds
                // its access token, UWD key and session id. Any other backend sends only the
                // common headers.
                if (loginConfiguration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
                    headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_ACCESS_TOKEN_ARCHTICS, tokenManager.getAccessToken(loginConfiguration.getBackendName()));
                    headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_CLIENT_ID, loginConfiguration.getConsumerKey());
                    headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_MEMBER_ID, UserInfoManager.getInstance(context).getMemberId());
                    headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_API_KEY_ARCHTICS, loginConfiguration.getArchticsApiKey());
                } else if (loginConfiguration.getBackendName() == TMLoginApi.BackendName.HOST) {
                    headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_ACCESS_TOKEN_HOST, tokenManager.getAccessToken(loginConfiguration.getBackendName()));
                    headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_API_KEY_UWD, loginConfiguration.getUwdApiKey());
                    // The session id is a single random UUID per process (see TmxLoginConstants),
                    // so every host request from this run sends the same value.
                    headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_SESSION_ID_HOST, TmxLoginConstants.AccountDetails.HEADER_VALUE_SESSION_ID_VALUE);

                }
                return headers;
            }
        };
    }

    private static String getAccountDetailsUrl(final String uwdApiKey) {
        return String.format("%s%s", "https://uapi.dranotix.com",
                TmxLoginConstants.AccountDetails.GET_ACCOUNT_DETAILS_URL_PATH);
    }

    /**
     * Lets the listeners pass a null callback without checking it each time.
     */
    private static void onCompleted(final CompletionCallback completion, final boolean success, final String errMsg) {
        if (completion != null) {
            completion.onCompletion(success, errMsg);
        }
    }

    /**
     * The context, backend and callback are fixed at construction, so a new listener is needed for
     * each backend's request.
     */
    static class TmxMemberVolleyErrorListener implements Response.ErrorListener {

        Context mContext;
        TMLoginApi.BackendName mBackendName;
        CompletionCallback mCompletion;
        private static final String TAG = TmxMemberVolleyErrorListener.class.getSimpleName();

        TmxMemberVolleyErrorListener(final Context context, final TMLoginApi.BackendName backendName, final CompletionCallback completion) {
            mContext = context;
            mBackendName = backendName;
            mCompletion = completion;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            // A null error still completes the callback, so the caller is never left waiting.
            if (error == null) {
                onCompleted(mCompletion, false, "Empty error message");
                return;
            }

            TMLoginApi.getInstance(mContext);

            final NetworkResponse networkResponse = error.networkResponse;
            // The server's body text is preferred over the exception text; the bytes are decoded
            // with the platform default charset.
            if (networkResponse != null && networkResponse.data != null) {
                final String strError = new String(networkResponse.data);
                Log.d(TAG, strError);
                onCompleted(mCompletion, false, strError);
            } else {
                onCompleted(mCompletion, false, error.toString());
            }

            // Failure is broadcast after the callback has run, and the network response may be
            // null here (for example on a timeout).
            final UserInfoManager userInfoManager = UserInfoManager.getInstance(mContext);
            userInfoManager.notifyLoginFailed(mBackendName, networkResponse);
        }


    }

    static class TmxMemberVolleyResponseListener implements Response.Listener<String> {

        Context mContext;
        TMLoginApi.BackendName mBackendName;
        CompletionCallback mCompletion;
        private static final String TAG = TmxMemberVolleyResponseListener.class.getSimpleName();


        TmxMemberVolleyResponseListener(final Context context, final TMLoginApi.BackendName backendName, final CompletionCallback completion) {
            mContext = context;
            mBackendName = backendName;
            mCompletion = completion;
        }

        @Override
        public void onResponse(final String response) {
            Log.d("FederatedLoginAPI", "account details host RESPONSE (TmxAccountDetailsVolleyRequest):" + response);

            // Null and empty bodies are both treated as failure.
            if (TextUtils.isEmpty(response)) {
                onCompleted(mCompletion, false, "Empty Response");
            } else {
                // A null parse result is reported as a deserialization failure instead of
                // throwing.
                final TmxAccountDetailsResponseBody responseBody = TmxAccountDetailsResponseBody.fromJson(response);
                if (responseBody == null) {
                    Log.d(TAG, "failed to deserialize json object");
                    onCompleted(mCompletion, false, "Failed to deserialize member object");
                } else {
                    final String serializedFileName;
                    // Only ARCHTICS and HOST are handled; for any other backend name the
                    // completion callback is not called and nothing is stored.
                    if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
                        final TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archticsMemberInfo = responseBody.getArchticsMemberInfo();
                        if (archticsMemberInfo == null) {
                            Log.d(TAG, "Null or empty archtics member info response.");
                            onCompleted(mCompletion, false, "Null or empty archtics member info response");
                        } else {
                            Log.d(TAG, "ArchticsMemberID is set to:" + archticsMemberInfo.mArchticsMemberId);
                            final UserInfoManager userInfoManager = UserInfoManager.getInstance(mContext);
                            // Saving the member id here is what later Archtics requests read into
                            // their Member-Id header.
                            userInfoManager.setMemberId(archticsMemberInfo.mArchticsMemberId);
                            serializedFileName = TmxLoginConstants.AccountDetails.ARCHTICS_MEMBER_INFO_SERIALIZED_FILE_NAME;
                            final TmxLoginSdkDataStore<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo> dataStore = new TmxLoginSdkDataStore<>(mContext);
                            // Each backend stores its info under its own file name, so one
                            // backend's record does not overwrite the other's.
                            if (!dataStore.storeLatestDataToLocalFile(archticsMemberInfo, serializedFileName)) {
                                Log.d(TAG, "Failed to serialize archtics member info object.");
                                onCompleted(mCompletion, false, "Failed to serialize archtics member info object");
                            } else {
                                onCompleted(mCompletion, true, "");
                            }
                            // Login success is announced whether or not the file write succeeded;
                            // only the callback's result reflects the write.
                            final UserInfoManager.MemberInfo memberInfo = new UserInfoManager.MemberInfo(archticsMemberInfo);
                            UserInfoManager.getInstance(mContext).notifyLoginSuccessful(mBackendName, memberInfo);
                        }
                    } else if (TMLoginApi.BackendName.HOST == mBackendName) {
                        // Unlike the Archtics branch, the host branch does not set a member id in
                        // UserInfoManager.
                        final TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo = responseBody.getHostMemberInfo();
                        if (hostMemberInfo == null) {
                            Log.d(TAG, "Null or empty host member info response.");
                            onCompleted(mCompletion, false, "Null or empty host member info response");
                        } else {
                            serializedFileName = TmxLoginConstants.AccountDetails.HOST_MEMBER_INFO_SERIALIZED_FILE_NAME;
                            final TmxLoginSdkDataStore<TmxAccountDetailsResponseBody.TmxHostMemberInfo> dataStore = new TmxLoginSdkDataStore<>(mContext);
                            if (!dataStore.storeLatestDataToLocalFile(hostMemberInfo, serializedFileName)) {
                                Log.d(TAG, "Failed to serialize host member info object.");
                                onCompleted(mCompletion, false, "Failed to serialize host member info object");
                            } else {
                                onCompleted(mCompletion, true, "");
                            }
                            final UserInfoManager.MemberInfo memberInfo = new UserInfoManager.MemberInfo(hostMemberInfo);
                            UserInfoManager.getInstance(mContext).notifyLoginSuccessful(mBackendName, memberInfo);
                        }
                    }
                }
            }
        }


    }
}
