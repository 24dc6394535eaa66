/*
 * Builds the identity web page URL that the login view loads, and saves the tokens that page
 * returns. onTakeView stores the view, gets the shared ConfigManager from its application context
 * and calls refreshView, which picks a login, sign-up or password-reset URL from the view's flow
 * value. Results from the page come back through onSocialLoginCompleted, which writes the tokens
 * and requests user info, or through onLoginCancelled, which reports cancellation for the backend
 * given at construction.
 */
package com.dranotix.presencesdk.login;

import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

/**
 * A sub presenter that handles login with IDENTITY.
 */

class TmxSocialLoginPresenter {
    private static final String TAG = TmxSocialLoginPresenter.class.getSimpleName();
    private static final String PARAM_GO_RESET_PASSWORD = "/passwordreset";
    private static final String PARAM_GO_CREATE_ACCOUNT = "/?f_ui.isSignupModalOpen=true";
    private static final String IDENTITY_URL_PARAM_INTEGRATION_CLIENT = "f_integrationClient";
    /**
     * Filled with the SDK version and the consumer key: "1.9.0" and key K give
     * "presenceandroid_1.9.0_K".
     */
    static final String IDENTITY_URL_PARAM_INTEGRATION_CLIENT_VALUE = "presenceandroid_%s_%s";
    static final String VERSION_STRING_FORMAT = "%1$d.%2$d.%3$d";
    private TmxSocialLoginView mView;
    private TMLoginApi.BackendName mBackendName;
    ConfigManager mConfigManager;

    TmxSocialLoginPresenter(TMLoginApi.BackendName backendName) {
        mBackendName = backendName;
    }

    void onTakeView(TmxSocialLoginView view) {
        if (view != null) {
            mView = view;
            // The manager is looked up only when the field is still unset, so a manager assigned
            // to this package-visible field beforehand is kept.
            if(mConfigManager == null){
                mConfigManager = ConfigManager.getInstance(mView.getApplicationContext());
            }
            refreshView();
        }
    }

    private void refreshView() {
        if (mView != null) {
            // Without a configuration for this backend no URL can be built, so the view is closed
            // through onBackPressed instead.
            TMLoginConfiguration tmLoginConfiguration = mConfigManager.getCurrentLoginConfiguration(mBackendName);
            if (tmLoginConfiguration != null) {
                String loginUrl = CommonUtils.getUrlWithoutParameters("https://identity.example/");
                String loginParam = String.format(IDENTITY_URL_PARAM_INTEGRATION_CLIENT_VALUE,
                        "1.9.0", tmLoginConfiguration.getConsumerKey());
                String loginUrlWithParam = String.format("%s?%s=%s",
                        loginUrl,
                        IDENTITY_URL_PARAM_INTEGRATION_CLIENT,
                        loginParam);
                // sign-up flow
                if (mView.flow == 10) {
                    loginUrlWithParam = loginUrl + PARAM_GO_CREATE_ACCOUNT;
                }
                // password reset flow
                if (mView.flow == 20) {
                    loginUrlWithParam = loginUrl + PARAM_GO_RESET_PASSWORD;
                }
                mView.showLogInPage(loginUrlWithParam);
            } else {
                mView.onBackPressed();
            }
        }
    }

    TmxSocialLoginModel getLoginModel() {
        return new TmxSocialLoginModel(mView, mBackendName, this);
    }

    void onSocialLoginCompleted(String tokenInfos) {
        TmxSocialLoginInfoBody infoBody = TmxSocialLoginInfoBody.fromJson(tokenInfos);
        String accessToken = infoBody.getAccessToken();
        String refreshToken = infoBody.getRefereshToken();
        int expiresIn = infoBody.getTokenExpiration();
        // If the view or its context is gone, the parsed tokens are only logged about and then
        // dropped.
        if(mView == null || mView.getApplicationContext() == null){
            Log.e(TAG, "IdentityLogin Completed but cannot save tokens - view or context is null!");
        } else {
            // Tokens are stored under the HOST backend, whatever backend this presenter was built
            // with, and with no client id. The expiry is half the token lifetime: expiresIn 3600
            // gives now + 3600*1000/2 = now + 1,800,000 ms.
            TokenManager.getInstance(mView.getApplicationContext()).writeAuthorizationTokens(
                    TMLoginApi.BackendName.HOST,
                    accessToken, refreshToken,
                    System.currentTimeMillis() + expiresIn * 1000/2,
                    null);
            UserInfoManager.getInstance(mView.getApplicationContext()).requestUserInfo(TMLoginApi.BackendName.HOST, true);
        }
    }

    void onLoginCancelled() {
        UserInfoManager.getInstance(mView.getApplicationContext()).notifyLoginCancelled(mBackendName);
    }
}
