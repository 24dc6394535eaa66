package com.dranotix.presencesdk.entry.HTTP;

/**
 * The response of an entry request.
 */
public class Response {
}
