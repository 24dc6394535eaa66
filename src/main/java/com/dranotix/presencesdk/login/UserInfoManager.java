/*
 * Holds one instance per application context, along with the host's LoginListener and the member
 * id, and decides which request follows a login. requestUserInfo reads the backend's stored
 * tokens. With a refresh token whose expiry has passed it queues a token refresh; otherwise it
 * queues an account details request for the backend's configuration. Both get the SDK's timeout,
 * retry count and backoff. The request listeners report back through the package-private notify
 * methods, which reach the host only when a listener is set.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.dranotix.presencesdk.network.TmxNetworkUtil;

/**
 * Requests the member's account after a login, refreshing the tokens first when their time has
 * passed, and reports the login's result to the host app's {@link LoginListener}.
 */
public class UserInfoManager {
    private static UserInfoManager sInstance;
    private final Context mContext;
    private String mMemberId;
    /**
     * One listener at a time: setting another replaces it, and null sends results nowhere.
     */
    private LoginListener mLoginListener;

    /**
     * The host app's listener for the login's result.
     */
    public interface LoginListener {
        void onLoginSuccessful(TMLoginApi.BackendName backendName, MemberInfo memberInfo);

        void onLoginFailed(TMLoginApi.BackendName backendName, NetworkResponse response);

        void onLoginCancelled(TMLoginApi.BackendName backendName);
    }

    private UserInfoManager(Context context) {
        mContext = context;
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance, losing the listener and the
        // member id set on the old one.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new UserInfoManager(appContext);
        }
        return sInstance;
    }

    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    /**
     * Sends the account details request for the backend, or first the token refresh when the
     * stored token time has passed; the refresh then asks for user info again.
     *
     * @param forceRefresh the account is always requested anew; both callers pass true
     */
    public void requestUserInfo(TMLoginApi.BackendName backendName, boolean forceRefresh) {
        TokenManager tokenManager = TokenManager.getInstance(mContext);
        String refreshToken = tokenManager.getRefreshToken(backendName);
        Request<String> request;
        // Example: a stored refresh token with an expiry 1,000 ms before now sends the refresh.
        // With no refresh token, the account request goes out even if the expiry has passed, and a
        // future expiry also sends the account request.
        if (!TextUtils.isEmpty(refreshToken) && tokenManager.getTokenExpiry(backendName) < System.currentTimeMillis()) {
            request = TmxSocialLoginVolleyRequest.newInstance(refreshToken,
                    new TmxSocialLoginVolleyRequest.TmxLoginVolleyResponseListener(mContext, backendName),
                    new TmxSocialLoginVolleyRequest.TmxLoginVolleyErrorListener(mContext, backendName));
        } else {
            request = TmxAccountDetailsVolleyRequest.newInstance(mContext,
                    ConfigManager.getInstance(mContext).getCurrentLoginConfiguration(backendName),
                    new TmxAccountDetailsVolleyRequest.TmxMemberVolleyResponseListener(mContext, backendName, null),
                    new TmxAccountDetailsVolleyRequest.TmxMemberVolleyErrorListener(mContext, backendName, null));
        }
        // Applied to whichever request was chosen, so refresh and account requests time out and
        // retry alike.
        request.setRetryPolicy(new DefaultRetryPolicy(TmxLoginConstants.DEFAULT_TMX_TIMEOUT_MS,
                TmxLoginConstants.DEFAULT_TMX_MAX_RETRIES, TmxLoginConstants.DEFAULT_TMX_BACKOFF_MULTIPLIER));
        // The request goes onto the queue from TmxNetworkUtil, and the result arrives later
        // through the listeners, not as a return value.
        TmxNetworkUtil.initializeRequestQueue(mContext).add(request);
    }

    String getMemberId() {
        return mMemberId;
    }

    void setMemberId(String memberId) {
        mMemberId = memberId;
    }

    void notifyLoginSuccessful(TMLoginApi.BackendName backendName, MemberInfo memberInfo) {
        // Without a listener the result is dropped, so the host must set one before the login
        // starts.
        if (mLoginListener != null) {
            mLoginListener.onLoginSuccessful(backendName, memberInfo);
        }
    }

    void notifyLoginFailed(TMLoginApi.BackendName backendName, NetworkResponse response) {
        if (mLoginListener != null) {
            mLoginListener.onLoginFailed(backendName, response);
        }
    }

    void notifyLoginCancelled(TMLoginApi.BackendName backendName) {
        if (mLoginListener != null) {
            mLoginListener.onLoginCancelled(backendName);
        }
    }

    /**
     * The logged in member's details.
     */
    public static class MemberInfo {
        public final String mMemberId;
        public final String mEmail;
        public final String mFirstName;

        /**
         * Maps an archtics account's member id, email and first name; the host constructor below
         * does the same for a host account.
         */
        MemberInfo(TmxAccountDetailsResponseBody.TmxArchticsMemberInfo memberInfo) {
            this(memberInfo.mArchticsMemberId, memberInfo.mEmail, memberInfo.mFirstName);
        }

        MemberInfo(TmxAccountDetailsResponseBody.TmxHostMemberInfo memberInfo) {
            this(memberInfo.mHostMemberId, memberInfo.mEmail, memberInfo.mFirstName);
        }

        private MemberInfo(String memberId, String email, String firstName) {
            mMemberId = memberId;
            mEmail = email;
            mFirstName = firstName;
        }
    }
}
