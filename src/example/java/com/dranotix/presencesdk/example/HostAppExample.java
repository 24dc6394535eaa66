/*
 * Plays a host app end to end under Robolectric. It shows the tickets read from a JSON file in the
 * barcode pager, prints each page's barcode text, opens the last page's details dialog and prints
 * its rows. It then opens the login activity and drives its web page's bridge by hand. run starts
 * StandInServer before either screen. logIn sets the login listener before building the login
 * activity, because the result only reaches a listener that is already in place. mLoginResult is
 * the one piece of state shared between that listener and the code that waits for it.
 */
package com.dranotix.presencesdk.example;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.event_tickets.TmxTicketsBarcodePagerView;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxSocialLoginView;
import com.dranotix.presencesdk.login.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does a host app's part: starts the SDK's screens, with Robolectric as the Android host, and
 * prints what they show. Run it with: mvn -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    /**
     * Robolectric's application, used as the context of every intent and to look up the
     * UserInfoManager that receives the listener.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by whichever listener callback fires and null until the login finishes; the wait in
     * logIn checks for that change.
     */
    private String mLoginResult;

    @Test
    public void run() throws Exception {
        StandInServer.start();
        showTickets();
        logIn();
    }

    private void showTickets() throws Exception {
        // The path is resolved against the working directory, so the example must run with the
        // project folder as its working directory.
        String json = new String(Files.readAllBytes(Paths.get("src/example/tickets.json")), StandardCharsets.UTF_8);
        // The ticket list goes in as a Serializable extra, which is why EventTicket and the
        // objects it holds implement Serializable.
        Intent intent = new Intent(mApp, TmxTicketsBarcodePagerView.class)
                .putExtra("event_tickets", TmxEventTicketsResponseBody.fromJson(json).getTickets())
                .putExtra("ticket_infos", 1);
        // setup() takes the activity through create, start and resume, so the pager and its pages
        // exist when it returns.
        AppCompatActivity activity = Robolectric.buildActivity(TmxTicketsBarcodePagerView.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.presence_sdk_vp_event_tickets_barcode);
        System.out.println("Barcodes screen: " + activity.getSupportActionBar().getTitle()
                + ", showing page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
        View page = null;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page's fragment is found by the support library's FragmentPagerAdapter tag
            // form, so this relies on every page having been created under that tag.
            page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i).getView();
            System.out.println("  page " + (i + 1) + ": barcode "
                    + ((TextView) page.findViewById(R.id.presence_sdk_tv_ticket_barcode_number)).getText());
        }
        // After the loop, page holds the last page, so this opens the details of the last ticket;
        // that is why the heading below numbers it with the page count.
        page.findViewById(R.id.presence_sdk_btn_ticket_details).performClick();
        // DialogFragment.show commits its transaction asynchronously, and idling the main looper
        // runs it so the dialog's fragment can be found by tag next.
        shadowOf(getMainLooper()).idle();
        // TmxTicketBarcodeView shows the dialog under TmxTicketDetailsView.class.getSimpleName(),
        // which is this tag, and the dialog's view is the bare ListView it creates.
        ListView details = (ListView) activity.getSupportFragmentManager().findFragmentByTag("TmxTicketDetailsView").getView();
        System.out.println("Details of the ticket on page " + pager.getAdapter().getCount() + ":");
        for (int i = 0; i < details.getAdapter().getCount(); i++) {
            // Each row is asked of the adapter directly with no view to reuse, so every row is
            // inflated fresh rather than read from the list's children.
            View row = details.getAdapter().getView(i, null, details);
            // Price breakdowns come back joined by newlines and are printed on one line, separated
            // by semicolons.
            System.out.println("  " + ((TextView) row.findViewById(R.id.presence_sdk_tv_ticket_details_label)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.presence_sdk_tv_ticket_details_value)).getText().toString().replace("\n", "; "));
        }
    }

    private void logIn() throws Exception {
        // Set before the login activity starts, because UserInfoManager drops results when no
        // listener is set.
        UserInfoManager.getInstance(mApp).setLoginListener(new UserInfoManager.LoginListener() {
            @Override
            public void onLoginSuccessful(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
                mLoginResult = "successful for " + backendName + ": " + memberInfo.mFirstName + " <" + memberInfo.mEmail + ">";
            }

            @Override
            public void onLoginFailed(TMLoginApi.BackendName backendName, NetworkResponse response) {
                mLoginResult = "failed for " + backendName;
            }

            @Override
            public void onLoginCancelled(TMLoginApi.BackendName backendName) {
                mLoginResult = "cancelled for " + backendName;
            }
        });
        TmxSocialLoginView view = Robolectric.buildActivity(TmxSocialLoginView.class,
                new Intent(mApp, TmxSocialLoginView.class)).setup().get();
        // Expects the content root's first child to be the WebView that showLogInPage sets as the
        // content view.
        WebView webView = (WebView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow records what the real WebView was given: the loaded URL, its client and its
        // JavaScript interfaces.
        ShadowWebView page = shadowOf(webView);
        System.out.println("Login screen loaded " + page.getLastLoadedUrl());
        // Robolectric loads no page, so the page-finished callback of the client that the login
        // view installed is invoked by hand.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        // The login page's part: once the member has logged in, it calls the bridge with the tokens.
        Object bridge = page.getJavascriptInterface("AndroidFunction");
        // LoginBridge is a package-private class in another package, so its public method is found
        // by reflection and made accessible before it is invoked.
        Method loginComplete = bridge.getClass().getMethod("aIdentityLoginComplete", String.class, String.class);
        loginComplete.setAccessible(true);
        // The first argument is the token JSON from StandInServer.logIn; the bridge ignores the
        // second, so an empty object does.
        loginComplete.invoke(bridge, StandInServer.logIn("jdoe"), "{}");
        // The result comes back only after the login's network requests complete, so this waits
        // until a listener callback has set mLoginResult.
        StandInServer.waitFor(() -> mLoginResult != null);
        System.out.println("Login " + mLoginResult);
    }
}
