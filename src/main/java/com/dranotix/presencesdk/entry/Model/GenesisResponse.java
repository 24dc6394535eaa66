/*
 * Holds a parsed reply made of a Result status and a JSON message, and counts as valid only when
 * the status is OKAY and the message is present and not JSON null.
 */
package com.dranotix.presencesdk.entry.Model;

import com.google.gson.JsonElement;

public final class GenesisResponse {

    public Result result;
    public JsonElement message;

    public GenesisResponse() {
        result = new Result();
        message = null;
    }

    public boolean isValid() {
        return (result.isValid() && message != null && (!message.isJsonNull()));
    }
}
