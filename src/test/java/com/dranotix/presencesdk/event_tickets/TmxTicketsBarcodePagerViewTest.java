/*
 * Robolectric tests of the ticket barcode pager activity, started with a parsed ticket list and
 * the index of the chosen ticket. Each test builds the activity through start, reaches pager pages
 * through page and the details list through openDetails, then checks the pager, toolbar, window,
 * broadcasts and the result handed back. Ticket JSON goes through TmxEventTicketsResponseBody, so
 * parsing and display are checked together. setUp starts StandInServer, which sends every https
 * request of the JVM to a loopback server.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotix.presencesdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmxTicketsBarcodePagerViewTest {
    /**
     * Action of the local broadcast sent when the barcode screen shows; the first test expects
     * exactly one.
     */
    private static final String SHOWED = "com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED";
    /**
     * Three tickets for one event: the first has a completed transfer, only the second has an
     * image link, and the third carries order, type, price parts and terms for the details list.
     */
    private static final String TICKETS = "{\"tickets\":["
            + "{\"event_name\":\"Concert\",\"barcode\":\"1000\",\"transfer_status\":\"TRANSFER COMPLETE\"},"
            + "{\"event_name\":\"Concert\",\"event_image_link\":\"https://images.example/concert.png\",\"barcode\":\"1001\"},"
            + "{\"event_name\":\"Concert\",\"barcode\":\"1002\",\"order_id\":\"cop-order-123\",\"ticket_type\":\"Adult\","
            + "\"ticket_price_breakdown\":[{\"amount\":40.0,\"description\":\"Base\"},{\"amount\":5.5,\"description\":\"Fees\"}],\"terms\":\"No refunds\"}]}";

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    /**
     * The tickets go in as the event_tickets extra and the chosen ticket's index in that list as
     * ticket_infos; setup() runs the activity through create, start and resume.
     */
    private AppCompatActivity start(String json, int ticketIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmxTicketsBarcodePagerView.class)
                .putExtra("event_tickets", TmxEventTicketsResponseBody.fromJson(json).getTickets())
                .putExtra("ticket_infos", ticketIndex);
        return Robolectric.buildActivity(TmxTicketsBarcodePagerView.class, intent).setup().get();
    }

    /**
     * Finds a page's fragment by the tag FragmentPagerAdapter gives its fragments, pager id plus
     * position, so the pager must use that adapter or the lookup gives null.
     */
    private View page(AppCompatActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.presence_sdk_vp_event_tickets_barcode);
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    private List<String> openDetails(AppCompatActivity activity, View page) {
        page.findViewById(R.id.presence_sdk_btn_ticket_details).performClick();
        // Idling the main looper lets the fragment transaction started by the click run before the
        // fragment is looked up.
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("TmxTicketDetailsView").getView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come straight from the adapter, so rows the ListView has not laid out are read
            // too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.presence_sdk_tv_ticket_details_label)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.presence_sdk_tv_ticket_details_value)).getText());
        }
        return rows;
    }

    @Test
    public void showsAvailableTicketsFromTheChosenOneAndReturnsItOnBack() throws Exception {
        final List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter(SHOWED));

        // Three tickets give two pages, and the chosen third ticket lands at position 1, one place
        // lower than its index.
        AppCompatActivity activity = start(TICKETS, 2);
        ViewPager pager = activity.findViewById(R.id.presence_sdk_vp_event_tickets_barcode);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The page indicator shows with two pages; the single-ticket test expects it gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.presence_sdk_cpi_event_tickets_barcode).getVisibility());
        assertEquals("Concert", activity.getSupportActionBar().getTitle());
        // The activity sets the window to full brightness, 1.0.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(Collections.singletonList(SHOWED), actions);

        View page = page(activity, 1);
        assertEquals("1002", ((TextView) page.findViewById(R.id.presence_sdk_tv_ticket_barcode_number)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.presence_sdk_iv_ticket_barcode)).getDrawable());
        final ImageView eventImage = activity.findViewById(R.id.presence_sdk_iv_event_image_barcode);
        // waitFor runs the main looper, where Volley delivers, for up to 10 seconds until the
        // event image view has a drawable.
        assertTrue(StandInServer.waitFor(() -> eventImage.getDrawable() != null));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Back returns the original index 2, not the pager position 1.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("ticket_infos", -1));
    }

    @Test
    public void detailsListOrderBarcodeTypePricesAndTerms() {
        AppCompatActivity activity = start(TICKETS, 2);
        // Order Number shows 123 for the order_id cop-order-123; the price row lists the Base part
        // as Face Value, then Fees, then Total 45.5 = 40.0 + 5.5.
        assertEquals(Arrays.asList("Order Number: 123", "Barcode Number: 1002", "Ticket Type: Adult",
                "Ticket Price: Face Value: 40.0\nFees: 5.5\nTotal: 45.5", "Terms and Conditions: No refunds"),
                openDetails(activity, page(activity, 1)));
    }

    @Test
    public void singleTicketAwaitingDeliveryShowsNoIndicatorOrBarcodeAndHomeReturnsIt() {
        // One ticket with MOBILE delivery and a delivery date far ahead.
        AppCompatActivity activity = start("{\"tickets\":[{\"event_name\":\"Concert\",\"barcode\":\"2001\",\"ticket_type\":\"Adult\","
                + "\"delivery_service_type\":\"MOBILE\",\"delivery\":{\"delivery_date\":\"2999-01-01T00:00:00Z\"}}]}", 0);
        assertEquals(View.GONE, activity.findViewById(R.id.presence_sdk_cpi_event_tickets_barcode).getVisibility());
        View page = page(activity, 0);
        // The page shows the delivery type in place of the barcode number 2001.
        assertEquals("MOBILE", ((TextView) page.findViewById(R.id.presence_sdk_tv_ticket_barcode_number)).getText().toString());
        // Only the ticket type is listed; there is no barcode row.
        assertEquals(Collections.singletonList("Ticket Type: Adult"), openDetails(activity, page));

        // Home-as-up is on, and the home item returns RESULT_OK with index 0, as back does.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("ticket_infos", -1));
    }
}
