/*
 * The shouldClearHistory flag links the two callbacks. shouldOverrideUrlLoading sets it when it
 * swaps an intercepted navigation for the identity logout page, and onPageFinished resets it and
 * wipes the WebView history once the identity root finishes loading. The login hook is reinstalled
 * after every page load, whether or not a swap happened.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranotix.presencesdk.util.Log;

/**
 * Web view client for the social login page. Redirects to the Ticketmaster home pages are
 * replaced by a logout on the identity site, and once a page has loaded the
 * identityLoginComplete callback is installed so the page can report the login result.
 */
class TmxSocialLoginModel extends WebViewClient {

    /**
     * Stays empty when no login configuration exists for the given backend.
     */
    String mRedirectUrl = "";
    Context mContext;
    TMLoginApi.BackendName mBackendName;
    TmxSocialLoginPresenter mPresenter;
    private static final String TAG = TmxSocialLoginModel.class.getSimpleName();

    public TmxSocialLoginModel(final Context context, final TMLoginApi.BackendName backendName, final TmxSocialLoginPresenter presenter) {
        mContext = context;
        mBackendName = backendName;
        mPresenter = presenter;

        final TMLoginConfiguration configuration = mPresenter.mConfigManager.getCurrentLoginConfiguration(backendName);
        if (configuration != null) {
            mRedirectUrl = configuration.getCompleteRedirectUrl();
        } else {
            Log.e(TAG, "configuration is null");
        }
    }

    /**
     * Matched with startsWith, so any path or query after these prefixes also triggers the
     * substitution.
     */
    private static final String SAFENUT_REDIRECT1 = "http://dranotix.com";
    private static final String SAFENUT_REDIRECT2 = "https://www.dranotix.com/";
    private static final String SAFENUT_REDIRECT3 = "http://m.dranotix.com/";
    private static final String SAFENUT_REDIRECT4 = "https://m.dranotix.com/";

    private boolean shouldClearHistory = false;

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Empty or null URLs are logged and fall back to the default handling.
        if(TextUtils.isEmpty(url)) {
            Log.e(TAG, "shouldOverrideUrlLoading: url is empty");
            return super.shouldOverrideUrlLoading(view, url);
        }

        if (url.startsWith(SAFENUT_REDIRECT1) ||
                url.startsWith(SAFENUT_REDIRECT2) ||
                url.startsWith(SAFENUT_REDIRECT3) ||
                url.startsWith(SAFENUT_REDIRECT4)) {
            // The original load is stopped, and returning true keeps the WebView from following
            // it; the replacement load is posted to the view's queue, so it runs after this
            // callback has returned.
            view.stopLoading();
            view.post(new Runnable() {
                @Override public void run() {
                    String newUrl = "https://identity.dranotix.com/";
                    int pos = newUrl.indexOf("?");
                    if(pos!=-1) {
                        newUrl = newUrl.substring(0, pos-1);
                    }

                    Log.e(TAG, "Safenut! redirect detected! " + url + " to LOAD: " + newUrl + "/logout?redirect=" + "https://identity.dranotix.com/");
                    shouldClearHistory = true;
                    view.loadUrl(newUrl + "/logout?redirect=" + "https://identity.dranotix.com/");
                }
            });
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        // Only the identity root reached after a substitution clears the history, so back
        // navigation cannot return to the intercepted page; other pages leave the flag set.
        if (shouldClearHistory && url.equals("https://identity.dranotix.com/")) {
            shouldClearHistory = false;
            view.clearHistory();
        }

        // The code is injected after each finished page because every new page starts with a fresh
        // window object; the hook passes both arguments as JSON strings to a Java object that the
        // page sees as AndroidFunction.
        String javascriptCode = "window.identityLoginComplete=function(a,b){AndroidFunction.aIdentityLoginComplete(JSON.stringify(a),JSON.stringify(b));};";
        // evaluateJavascript is available from KitKat on, and its empty callback discards the
        // result; older versions run the same code through a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(javascriptCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else {
            view.loadUrl("javascript:" + javascriptCode);
        }

    }

}
