/*
 * Shared constants for the login network calls. They cover the request timeout and retry defaults,
 * header names and values for member lookups, and the headers, path and storage file names for
 * account-details requests. In Volley's DefaultRetryPolicy terms, a backoff multiplier of 0 keeps
 * each retry at the same timeout: 30000 ms for the first try and again for the single retry.
 */
package com.dranotix.presencesdk.login;

import java.util.UUID;

/**
 * Only holds constants in nested groups; nothing here is meant to be instantiated.
 */
final class TmxLoginConstants {
    /**
     * The default socket timeout in milliseconds
     */
    static final int DEFAULT_TMX_TIMEOUT_MS = 30000;

    /**
     * The default number of retries
     */
    static final int DEFAULT_TMX_MAX_RETRIES = 1;

    /**
     * The default backoff multiplier
     */
    static final float DEFAULT_TMX_BACKOFF_MULTIPLIER = 0.0f;

    /**
     * Constants for get member related keys
     */
    static final class Member {
        /**
         * Header that carries the auth token on get-member requests.
         */
        static final String HEADER_KEY_GET_MEMBER_AUTH_TOKEN = "X-Auth-Token";
        static final String ARCHTICS_HEADER_KEY_CLIENT_ID = "X-Client";
        static final String ARCHTICS_HEADER_API_KEY = "X-Api-Key";
        static final String UMEMBER_TOKEN = "umember_token";
        static final String ARCHTICS_HEADER_OS_NAME_KEY = "X-OS-Name";
        /**
         * Paired with ARCHTICS_HEADER_OS_NAME_KEY as a fixed platform value; the version key below
         * has no value constant here.
         */
        static final String ARCHTICS_HEADER_OS_NAME_VALUE = "Android";
        static final String ARCHTICS_HEADER_OS_VERSION_KEY = "X-OS-Version";
    }

    /**
     * Constants for Account details related keys
     */
    static final class AccountDetails {
        /**
         * File names for the stored member info, one per backend, written by the account-details
         * response listener.
         */
        static final String ARCHTICS_MEMBER_INFO_SERIALIZED_FILE_NAME = "archtics_member_info.ser";
        static final String HOST_MEMBER_INFO_SERIALIZED_FILE_NAME = "host_member_info.ser";
        /**
         * Appended to the fixed API host to form the full account-details address.
         */
        static final String GET_ACCOUNT_DETAILS_URL_PATH = "/tmx/v1/member/account/details.json";
        static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";
        static final String HEADER_VALUE_CONTENT_TYPE = "application/json";
        static final String HEADER_KEY_ACCESS_TOKEN_ARCHTICS = "Access-Token-Archtics";
        static final String HEADER_KEY_API_KEY_ARCHTICS = "Api-Key-Archtics";
        static final String HEADER_KEY_ACCESS_TOKEN_HOST = "Access-Token-Host";
        static final String HEADER_KEY_CLIENT_ID = "Client-Id";
        static final String HEADER_KEY_MEMBER_ID = "Member-Id";
        static final String HEADER_KEY_SESSION_ID_HOST = "Session-Id-Host";
        static final String HEADER_KEY_INTEGRATION_CLIENT = "Integration-Client";
        static final String HEADER_KEY_API_KEY_UWD = "Api-Key-Uwd";
        static final String HEADER_KEY_ACCEPT = "Accept";
        static final String HEADER_KEY_ACCEPT_LANGUAGE = "Accept-Language";
        /**
         * Sent as Accept on account-details requests, while Content-Type separately declares plain
         * JSON.
         */
        static final String HEADER_VALUE_ACCEPT = "application/vnd.amgr.v1.2+json";
        static final String HEADER_VALUE_ACCEPT_LANGUAGE = "en-us";
        /**
         * Unlike the other constants, this is not a compile-time constant: it is evaluated once
         * when AccountDetails is first initialized. It then stays the same for the life of the
         * process and differs on the next launch.
         */
        public static final String HEADER_VALUE_SESSION_ID_VALUE = UUID.randomUUID().toString();
    }
}
