/*
 * Receives a request's Response, on success or on error.
 */
package com.dranotix.presencesdk.entry.HTTP;

public interface ResponseCallback {
    public void onSuccess(Response response);

    void onError(Response response);
}
