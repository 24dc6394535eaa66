/*
 * Robolectric tests of the social login activity and the token and account flow behind it, run
 * against StandInServer, which issues, refreshes and checks tokens on loopback. setUp registers a
 * login listener on the UserInfoManager singleton that turns each callback into a line in
 * mResults, and tests compare those lines. Helpers start the activity for a backend and flow,
 * fetch its WebView, store tokens through TokenManager and ask UserInfoManager for the member's
 * account, waiting for a listener result. Tests cover the login page hand-off, the pages each flow
 * loads, cancellation, failed and refreshed tokens, and the stored account files.
 */
package com.dranotix.presencesdk.login;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.StandInServer;

import static android.os.Looper.getMainLooper;
import static com.dranotix.presencesdk.login.TMLoginApi.BackendName.ARCHTICS;
import static com.dranotix.presencesdk.login.TMLoginApi.BackendName.HOST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmxSocialLoginViewTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks as text, in arrival order; waitFor polls this list.
     */
    private final List<String> mResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        UserInfoManager.getInstance(mApp).setLoginListener(new UserInfoManager.LoginListener() {
            @Override
            public void onLoginSuccessful(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
                mResults.add("successful " + backendName + " " + memberInfo.mMemberId);
            }

            @Override
            public void onLoginFailed(TMLoginApi.BackendName backendName, NetworkResponse response) {
                // A failure with no response leaves nothing after the backend name.
                mResults.add("failed " + backendName + " " + (response == null ? "" : response.statusCode));
            }

            @Override
            public void onLoginCancelled(TMLoginApi.BackendName backendName) {
                mResults.add("cancelled " + backendName);
            }
        });
    }

    /**
     * The backend goes in as a Serializable extra; the flow number picks the page the WebView
     * opens.
     */
    private TmxSocialLoginView start(TMLoginApi.BackendName backendName, int flow) {
        Intent intent = new Intent(mApp, TmxSocialLoginView.class)
                .putExtra(TmxSocialLoginView.EXTRA_BACKEND_NAME, backendName)
                .putExtra(TmxSocialLoginView.EXTRA_FLOW, flow);
        return Robolectric.buildActivity(TmxSocialLoginView.class, intent).setup().get();
    }

    private static WebView webView(TmxSocialLoginView view) {
        // The activity's content is its WebView, the first child of the content frame.
        return (WebView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void storeTokens(TMLoginApi.BackendName backendName, String tokenJson, long expiry) {
        // Tokens are parsed with the SDK's own TmxSocialLoginInfoBody and written with the given
        // expiry, a millisecond timestamp, and null as the fifth argument.
        TmxSocialLoginInfoBody tokens = TmxSocialLoginInfoBody.fromJson(tokenJson);
        TokenManager.getInstance(mApp).writeAuthorizationTokens(backendName, tokens.getAccessToken(), tokens.getRefereshToken(), expiry, null);
    }

    private void requestUserInfo(TMLoginApi.BackendName backendName) throws InterruptedException {
        UserInfoManager.getInstance(mApp).requestUserInfo(backendName, true);
        // Returns once any listener result arrives, and fails after waitFor's 10 seconds.
        assertTrue(StandInServer.waitFor(() -> !mResults.isEmpty()));
    }

    @Test
    public void loginPageHandsOverTokensAndTheMemberAccountIsStored() throws Exception {
        WebView webView = webView(start(HOST, 0));
        ShadowWebView page = shadowOf(webView);
        // Flow 0 opens the login page with the integration client key as a query parameter.
        assertEquals("https://identity.example/?f_integrationClient=presenceandroid_1.9.0_presence-host-key", page.getLastLoadedUrl());
        // Finishing the page makes the client inject a script defining
        // window.identityLoginComplete.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertTrue(page.getLastEvaluatedJavascript().startsWith("window.identityLoginComplete=function(a,b)"));

        Object bridge = page.getJavascriptInterface("AndroidFunction");
        Method loginComplete = bridge.getClass().getMethod("aIdentityLoginComplete", String.class, String.class);
        // The bridge is registered as AndroidFunction; setAccessible lets the reflective call
        // through even if the bridge's class is not public.
        loginComplete.setAccessible(true);
        long before = System.currentTimeMillis();
        loginComplete.invoke(bridge, StandInServer.logIn("member-1"), "{}");
        long expiry = TokenManager.getInstance(mApp).getTokenExpiry(HOST);
        // The tokens say expires_in 3600, yet the stored expiry is 1,800,000 ms, 30 minutes, after
        // the call, bracketed by before and the time after it.
        assertTrue(expiry >= before + 1_800_000 && expiry <= System.currentTimeMillis() + 1_800_000);

        // Login then fetches the account, and the member is written to host_member_info.ser in the
        // files folder.
        assertTrue(StandInServer.waitFor(() -> !mResults.isEmpty()));
        assertEquals(Collections.singletonList("successful HOST member-1"), mResults);
        assertTrue(new File(mApp.getFilesDir(), "host_member_info.ser").exists());
    }

    @Test
    public void flowsLoadTheirPagesAndHomeRedirectsLogOut() {
        // Flow 10 opens the sign-up modal and flow 20 the password reset page.
        assertEquals("https://identity.example//?f_ui.isSignupModalOpen=true", shadowOf(webView(start(HOST, 10))).getLastLoadedUrl());
        WebView webView = webView(start(HOST, 20));
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://identity.example//passwordreset", page.getLastLoadedUrl());
        // A link to the site's home page is caught and returns true; once the looper runs, the
        // WebView loads the logout page with a redirect back to the identity site.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.dranotix.com/home"));
        shadowOf(getMainLooper()).idle();
        assertEquals("https://identity.dranotix.com//logout?redirect=https://identity.dranotix.com/", page.getLastLoadedUrl());
    }

    @Test
    public void backCancelsAndABackendWithoutConfigurationCloses() {
        TmxSocialLoginView view = start(HOST, 0);
        // Back finishes the activity and reports a cancel.
        view.onBackPressed();
        assertTrue(view.isFinishing());
        // With its configuration removed from ConfigManager, ARCHTICS finishes at once and is
        // reported as cancelled after HOST.
        ConfigManager.getInstance(mApp).mConfigurations.remove(ARCHTICS);
        assertTrue(start(ARCHTICS, 0).isFinishing());
        assertEquals(Arrays.asList("cancelled HOST", "cancelled ARCHTICS"), mResults);
    }

    @Test
    public void unknownAccessTokenFailsWith401() throws Exception {
        // A token StandInServer never issued, with an expiry that never passes, so no refresh is
        // tried and the account request gets 401.
        TokenManager.getInstance(mApp).writeAuthorizationTokens(HOST, "not-issued", null, Long.MAX_VALUE, null);
        requestUserInfo(HOST);
        assertEquals(Collections.singletonList("failed HOST 401"), mResults);

        List<String> completions = new ArrayList<>();
        new TmxAccountDetailsVolleyRequest.TmxMemberVolleyErrorListener(mApp, HOST,
                (success, errorMessage) -> completions.add(success + " " + errorMessage)).onErrorResponse(new TimeoutError());
        assertEquals(Collections.singletonList("false com.android.volley.TimeoutError"), completions);
    }

    @Test
    public void archticsMemberIdIsKeptForTheNextRequest() throws Exception {
        // Long.MAX_VALUE keeps the stored tokens current, so the account is fetched without a
        // refresh.
        storeTokens(ARCHTICS, StandInServer.logIn("member-2"), Long.MAX_VALUE);
        requestUserInfo(ARCHTICS);
        assertEquals(Collections.singletonList("successful ARCHTICS member-2"), mResults);
        assertTrue(new File(mApp.getFilesDir(), "archtics_member_info.ser").exists());
        // A request built afterwards for the ARCHTICS configuration carries the stored member id
        // as its Member-Id header.
        assertEquals("member-2", TmxAccountDetailsVolleyRequest.newInstance(mApp,
                ConfigManager.getInstance(mApp).getCurrentLoginConfiguration(ARCHTICS), null, null).getHeaders().get("Member-Id"));
    }

    @Test
    public void passedTokenTimeRefreshesTokensBeforeTheAccount() throws Exception {
        String issued = StandInServer.logIn("member-3");
        // Expiry 0 is already past, so the SDK refreshes first; StandInServer reads the refresh
        // token from the SORTC header, drops it and issues new tokens for the same member.
        storeTokens(HOST, issued, 0);
        long before = System.currentTimeMillis();
        requestUserInfo(HOST);
        assertEquals(Collections.singletonList("successful HOST member-3"), mResults);
        TokenManager tokenManager = TokenManager.getInstance(mApp);
        // The access token is replaced and the new expiry is at least 30 minutes past the start.
        assertNotEquals(TmxSocialLoginInfoBody.fromJson(issued).getAccessToken(), tokenManager.getAccessToken(HOST));
        assertTrue(tokenManager.getTokenExpiry(HOST) >= before + 1_800_000);
    }

    @Test
    public void expiredRefreshTokenOpensLoginAgainAndOtherErrorsFail() throws Exception {
        // Expired tokens with a refresh token StandInServer never issued, which it answers with
        // 400 and an invalid_grant message.
        TokenManager.getInstance(mApp).writeAuthorizationTokens(HOST, "a", "not-issued", 0, null);
        UserInfoManager.getInstance(mApp).requestUserInfo(HOST, true);
        // Instead of reporting to the listener, the SDK starts the login activity again for HOST,
        // as the single result below shows.
        assertTrue(StandInServer.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null));
        Intent relogin = shadowOf(mApp).getNextStartedActivity();
        assertEquals(TmxSocialLoginView.class.getName(), relogin.getComponent().getClassName());
        assertEquals(HOST, relogin.getSerializableExtra(TmxSocialLoginView.EXTRA_BACKEND_NAME));

        // A 500 on login reaches the listener as a failure with that status.
        new TmxSocialLoginVolleyRequest.TmxLoginVolleyErrorListener(mApp, HOST).onErrorResponse(new VolleyError(
                new NetworkResponse(500, "{\"statusCode\":500,\"message\":\"unavailable\"}".getBytes(), false, 0, Collections.emptyList())));
        assertEquals(Collections.singletonList("failed HOST 500"), mResults);
    }
}
