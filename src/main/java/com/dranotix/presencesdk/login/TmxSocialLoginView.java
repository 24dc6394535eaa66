package com.dranotix.presencesdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The identity login page. The intent names the backend under {@link #EXTRA_BACKEND_NAME} (HOST
 * by default) and the flow under {@link #EXTRA_FLOW}: 10 sign-up, 20 password reset.
 */
public class TmxSocialLoginView extends Activity {
    public static final String EXTRA_BACKEND_NAME = "backend_name";
    public static final String EXTRA_FLOW = "flow";
    int flow;
    private TmxSocialLoginPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TMLoginApi.BackendName backendName = (TMLoginApi.BackendName) getIntent().getSerializableExtra(EXTRA_BACKEND_NAME);
        flow = getIntent().getIntExtra(EXTRA_FLOW, 0);
        mPresenter = new TmxSocialLoginPresenter(backendName == null ? TMLoginApi.BackendName.HOST : backendName);
        mPresenter.onTakeView(this);
    }

    void showLogInPage(String url) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(mPresenter.getLoginModel());
        webView.addJavascriptInterface(new LoginBridge(), "AndroidFunction");
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        mPresenter.onLoginCancelled();
        finish();
    }

    /**
     * The page calls this through window.identityLoginComplete once the member has logged in.
     */
    final class LoginBridge {
        @JavascriptInterface
        public void aIdentityLoginComplete(String tokenInfos, String userInfos) {
            mPresenter.onSocialLoginCompleted(tokenInfos);
        }
    }
}
