package com.dranotix.presencesdk.util;

import android.content.Context;

import com.dranotix.presencesdk.R;

/**
 * Reads the SDK's theme from the resource setting presence_sdk_dark_theme, which a host app can
 * override. The default is light.
 */
public final class PresenceSdkThemeUtil {
    public static PresenceSdkTheme getTheme(Context context) {
        return context.getResources().getBoolean(R.bool.presence_sdk_dark_theme) ? PresenceSdkTheme.DARK : PresenceSdkTheme.LIGHT;
    }
}
