package com.dranotix.presencesdk.eventanalytic;

/**
 * The types that {@link AnalyticsApi} events carry.
 */
public final class AnalyticsConstants {
    public enum LogoutType {}

    public enum EntryType {}

    public static class EventDetails {}

    public static class PostingDetails {}

    public static class AccountDetails {}
}
