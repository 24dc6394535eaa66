package com.dranotix.presencesdk;

import android.content.Context;
import android.content.Intent;

import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxSocialLoginView;

/**
 * The SDK's entry point: its state and its main view.
 */
public class PresenceSDK {
    private static PresenceSDK sPresenceSDK;
    private final Context mContext;
    private final MainView mMainView = new MainView();
    private final SdkState mSdkState = SdkState.STARTED;

    /**
     * The state the SDK is in, handed to the main view's prompts.
     */
    public enum SdkState {
        STARTED
    }

    private PresenceSDK(Context context) {
        mContext = context;
    }

    public static synchronized PresenceSDK getPresenceSDK(Context context) {
        Context appContext = context.getApplicationContext();
        if (sPresenceSDK == null || sPresenceSDK.mContext != appContext) {
            sPresenceSDK = new PresenceSDK(appContext);
        }
        return sPresenceSDK;
    }

    public SdkState getSdkState() {
        return mSdkState;
    }

    public MainView getMainView() {
        return mMainView;
    }

    /**
     * The SDK's main view, which shows its prompts.
     */
    public class MainView {
        /**
         * Asks the member to log in again to the backend by opening its login page.
         */
        public void showReloginDialog(TMLoginApi.BackendName backendName, SdkState state) {
            mContext.startActivity(new Intent(mContext, TmxSocialLoginView.class)
                    .putExtra(TmxSocialLoginView.EXTRA_BACKEND_NAME, backendName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
