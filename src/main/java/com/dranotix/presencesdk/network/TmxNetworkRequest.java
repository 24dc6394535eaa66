/*
 * A Volley StringRequest that adds nothing: the method, URL and both listeners pass straight to
 * StringRequest, which delivers the body as a String.
 */
package com.dranotix.presencesdk.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The SDK's own request, sent on {@link TmxNetworkRequestQueue}.
 */
public class TmxNetworkRequest extends StringRequest {
    public TmxNetworkRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
