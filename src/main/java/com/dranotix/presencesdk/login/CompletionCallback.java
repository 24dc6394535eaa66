package com.dranotix.presencesdk.login;

/**
 * Told whether a request succeeded, with its error message when it did not.
 */
interface CompletionCallback {
    void onCompletion(boolean success, String errorMessage);
}
