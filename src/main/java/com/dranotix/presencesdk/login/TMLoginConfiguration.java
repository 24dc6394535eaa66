/*
 * An immutable holder of one backend's keys and redirect URL, created by ConfigManager for each
 * backend that has a consumer key. For HOST the ARCHTICS API key is null. The getters return the
 * constructor's values unchanged, nulls included.
 */
package com.dranotix.presencesdk.login;

/**
 * The login settings of one backend.
 */
class TMLoginConfiguration {
    private final TMLoginApi.BackendName mBackendName;
    private final String mConsumerKey;
    private final String mUwdApiKey;
    private final String mArchticsApiKey;
    private final String mCompleteRedirectUrl;

    TMLoginConfiguration(TMLoginApi.BackendName backendName, String consumerKey, String uwdApiKey,
                         String archticsApiKey, String completeRedirectUrl) {
        mBackendName = backendName;
        mConsumerKey = consumerKey;
        mUwdApiKey = uwdApiKey;
        mArchticsApiKey = archticsApiKey;
        mCompleteRedirectUrl = completeRedirectUrl;
    }

    TMLoginApi.BackendName getBackendName() {
        return mBackendName;
    }

    String getConsumerKey() {
        return mConsumerKey;
    }

    String getUwdApiKey() {
        return mUwdApiKey;
    }

    String getArchticsApiKey() {
        return mArchticsApiKey;
    }

    String getCompleteRedirectUrl() {
        return mCompleteRedirectUrl;
    }
}
