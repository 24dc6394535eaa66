/*
 * Carries member profile fields and serialises itself to JSON with Gson in toString, so the public
 * snake_case field names become the JSON keys.
 */
package com.dranotix.presencesdk.entry.Model;

import com.google.gson.Gson;

public class Member {

    public String member_id;
    public String actmember_id;
    public String email;
    public String first_name;
    public String postal_code;
    public String preferred_lang;

    public Member(String name, String emailAddress, String postalCode, String preferredLanguage, String memberId) {
        // Fields start empty and then take the constructor arguments as given, so a null argument
        // leaves that field null; actmember_id always stays empty.
        member_id = actmember_id = "";
        email = first_name = postal_code = preferred_lang = "";
        first_name = name;
        email = emailAddress;
        postal_code = postalCode;
        preferred_lang = preferredLanguage;
        member_id = memberId;
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
