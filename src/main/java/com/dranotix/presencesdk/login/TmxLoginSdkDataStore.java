/*
 * Writes one object of type T with Java serialization into a private file of the given name in the
 * app's files folder, reporting success as a boolean.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;

import com.dranotix.presencesdk.util.Log;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes the SDK's data to files in the app's files folder.
 */
class TmxLoginSdkDataStore<T extends Serializable> {
    private static final String TAG = TmxLoginSdkDataStore.class.getSimpleName();
    private final Context mContext;

    TmxLoginSdkDataStore(Context context) {
        mContext = context;
    }

    boolean storeLatestDataToLocalFile(T data, String fileName) {
        // MODE_PRIVATE replaces any earlier contents, so each call keeps only the latest object. A
        // nested object that is not Serializable throws NotSerializableException, which is an
        // IOException, so the call returns false.
        try (ObjectOutputStream out = new ObjectOutputStream(mContext.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Failed to write " + fileName + ": " + e);
            return false;
        }
    }
}
