/*
 * Contract for a request that reports its outcome to a ResponseCallback and exposes its Response.
 */
package com.dranotix.presencesdk.entry.HTTP;

public interface RequestInterface {
    public void req(ResponseCallback listener);

    public boolean isValid();

    public Response getResponse();
}
