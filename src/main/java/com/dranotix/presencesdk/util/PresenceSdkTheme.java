package com.dranotix.presencesdk.util;

/**
 * The SDK's colour themes.
 */
public enum PresenceSdkTheme {
    LIGHT,
    DARK
}
