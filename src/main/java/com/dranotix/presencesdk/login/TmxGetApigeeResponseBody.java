/*
 * Gson-mapped holder for a JSON configuration response. It carries team and host consumer keys and
 * secrets, venue and attraction ids, API keys, redirect URLs and several feature flags. Each JSON
 * key is bound by @SerializedName, so the Java field names can differ freely. It is Serializable,
 * so a parsed instance can be written out and read back.
 */
package com.dranotix.presencesdk.login;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TmxGetApigeeResponseBody implements Serializable {
    /**
     * A fixed id keeps previously serialized copies readable as long as the fields stay
     * compatible.
     */
    final static long serialVersionUID = 483512842284924276L;

    @SerializedName("teamConsumerKey")
    String mTeamConsumerKey;

    @SerializedName("teamConsumerSecret")
    String mTeamConsumerSecret;

    @SerializedName("teamVenueId")
    String mTeamVenueId;

    @SerializedName("teamAttractionId")
    String mTeamAttractionId;

    @SerializedName("teamApiKey")
    String mTeamApiKey;

    @SerializedName("hostConsumerKey")
    String mHostConsumerKey;

    @SerializedName("hostConsumerSecret")
    String mHostConsumerSecret;

    @SerializedName("uwdKey")
    String mUwdKey;

    @SerializedName("gameDayRedirectURL")
    String gameDayUrl;

    /**
     * The flags are kept as strings; Gson puts the text of the JSON value into each of them, and a
     * missing key leaves the field null.
     */
    @SerializedName("gameDayEnabled")
    String gameDayEnabled;

    @SerializedName("accountSwitchEnabled")
    String accountSwitchEnabled;

    @SerializedName("prefetchEnabled")
    String prefetchEnabled;

    @SerializedName("hostRedirectURL")
    String mHostRedirectUrl;

    @SerializedName("teamRedirectURL")
    String mTeamRedirectUrl;

    /**
     * Missing keys stay null. Gson returns null for null or empty input and throws
     * JsonSyntaxException on malformed JSON.
     */
    static TmxGetApigeeResponseBody fromJson(final String response) {
        final Gson gson = new GsonBuilder().create();
        return gson.fromJson(response, TmxGetApigeeResponseBody.class);
    }
}
