/*
 * Builds, once per application context, an EnumMap from each backend to its TMLoginConfiguration
 * by parsing the raw resource as JSON in the constructor. HOST gets its consumer key and redirect
 * URL with no ARCHTICS API key, ARCHTICS gets the team keys, and both share the same UWD key.
 * getInstance rebuilds the instance, and rereads the resource, whenever a different application
 * context is passed.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.dranotix.presencesdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Reads each backend's login configuration from the SDK's settings, the raw resource
 * presence_sdk_config, which a host app replaces with its own. A backend whose consumer key is
 * empty has no configuration.
 */
class ConfigManager {
    private static ConfigManager sInstance;
    private final Context mContext;
    /**
     * Holds only the backends whose consumer key was non-empty; a backend left out reads as null
     * through both getters.
     */
    final Map<TMLoginApi.BackendName, TMLoginConfiguration> mConfigurations = new EnumMap<>(TMLoginApi.BackendName.class);

    private ConfigManager(Context context) {
        mContext = context;
        String settings;
        try (InputStream in = context.getResources().openRawResource(R.raw.presence_sdk_config)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // resource as one string; an empty resource throws NoSuchElementException.
            settings = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            // An unreadable resource stops construction with an unchecked exception instead of
            // leaving an empty map.
            throw new IllegalStateException("Cannot read presence_sdk_config", e);
        }
        TmxGetApigeeResponseBody body = TmxGetApigeeResponseBody.fromJson(settings);
        addConfiguration(new TMLoginConfiguration(TMLoginApi.BackendName.HOST, body.mHostConsumerKey,
                body.mUwdKey, null, body.mHostRedirectUrl));
        addConfiguration(new TMLoginConfiguration(TMLoginApi.BackendName.ARCHTICS, body.mTeamConsumerKey,
                body.mUwdKey, body.mTeamApiKey, body.mTeamRedirectUrl));
    }

    private void addConfiguration(TMLoginConfiguration configuration) {
        // Null and empty keys both count as empty here, so a backend with either is left out.
        if (!TextUtils.isEmpty(configuration.getConsumerKey())) {
            mConfigurations.put(configuration.getBackendName(), configuration);
        }
    }

    static synchronized ConfigManager getInstance(Context context) {
        // The singleton holds the application context rather than the caller's context.
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new ConfigManager(appContext);
        }
        return sInstance;
    }

    TMLoginConfiguration getCurrentLoginConfiguration(TMLoginApi.BackendName backendName) {
        return mConfigurations.get(backendName);
    }

    String getClientId(TMLoginApi.BackendName backendName) {
        TMLoginConfiguration configuration = getCurrentLoginConfiguration(backendName);
        // Null when the backend has no configuration.
        return configuration == null ? null : configuration.getConsumerKey();
    }
}
