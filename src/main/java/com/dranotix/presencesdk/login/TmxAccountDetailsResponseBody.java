/*
 * Maps the account details JSON with Gson into an archtics member object and a host member object,
 * either of which is null when its key is absent. Both member types carry the member id, email and
 * first name under the same JSON names, and UserInfoManager.MemberInfo has one constructor for
 * each type.
 */
package com.dranotix.presencesdk.login;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Account details API's response body: the member's ARCHTICS and HOST accounts.
 */
class TmxAccountDetailsResponseBody {
    @SerializedName("archtics")
    TmxArchticsMemberInfo mArchticsMemberInfo;
    @SerializedName("host")
    TmxHostMemberInfo mHostMemberInfo;

    static TmxAccountDetailsResponseBody fromJson(String body) {
        // Builds a fresh Gson on each call; an empty body gives null.
        return new GsonBuilder().create().fromJson(body, TmxAccountDetailsResponseBody.class);
    }

    TmxArchticsMemberInfo getArchticsMemberInfo() {
        return mArchticsMemberInfo;
    }

    TmxHostMemberInfo getHostMemberInfo() {
        return mHostMemberInfo;
    }

    static class TmxArchticsMemberInfo implements Serializable {
        @SerializedName("member_id")
        String mArchticsMemberId;
        @SerializedName("email")
        String mEmail;
        @SerializedName("first_name")
        String mFirstName;
    }

    static class TmxHostMemberInfo implements Serializable {
        @SerializedName("member_id")
        String mHostMemberId;
        @SerializedName("email")
        String mEmail;
        @SerializedName("first_name")
        String mFirstName;
    }
}
