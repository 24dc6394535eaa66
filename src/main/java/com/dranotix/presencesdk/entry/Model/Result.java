/*
 * Status and message of a reply; isValid is true only for the exact, case-sensitive status OKAY.
 */
package com.dranotix.presencesdk.entry.Model;

public class Result {

    String status;
    String message;

    public Result() {
        status = "";
        message = "";
    }

    public boolean isValid() {
        return status.equals("OKAY");
    }
}
