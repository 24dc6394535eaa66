/*
 * Full-screen activity that pages through event tickets, one barcode fragment per page. A
 * presenter is built from the launching intent's extras and supplies the ticket count, each
 * ticket, the event name, the image link and the start position; the adapter and updateView both
 * read from it. When the user leaves through back or the toolbar button, the activity finishes
 * with RESULT_OK and the presenter's current ticket position stored under the "ticket_infos"
 * extra.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.rd.PageIndicatorView;
import com.squareup.picasso.Picasso;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

/**
 * This is the view presenter {@link android.support.v4.view.ViewPager}
 * of {@link TmxEventTicketsResponseBody.EventTicket}
 * which shows the barcode details of each of the {@link TmxEventTicketsResponseBody.EventTicket}
 */
public final class TmxTicketsBarcodePagerView extends AppCompatActivity {
    private TmxTicketsBarcodePagerPresenter mPresenter;
    private AppCompatImageView mIvEventImage;
    private ViewPager mVpEventTicketBarcodes;
    private PageIndicatorView mCpiBarcodes;
    /**
     * Pager adapter whose page count and per-page tickets both come from mPresenter.
     */
    private BarcodeTicketPager mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presence_sdk_activity_event_tickets_barcodes);
        mIvEventImage = findViewById(R.id.presence_sdk_iv_event_image_barcode);

        final Toolbar toolbar = findViewById(R.id.presence_sdk_tb_event_tickets_barcode);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            Drawable navigationDrawable = null;
            // The dark theme gets the black cancel icon and every other theme gets the white one,
            // replacing the default up arrow.
            if (PresenceSdkThemeUtil.getTheme(this) == PresenceSdkTheme.DARK) {
                navigationDrawable = ContextCompat.getDrawable(this, R.drawable.presence_sdk_ic_cancel_black);
            } else {
                navigationDrawable = ContextCompat.getDrawable(this, R.drawable.presence_sdk_ic_cancel_white);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(navigationDrawable);
        }
        mVpEventTicketBarcodes = this.findViewById(R.id.presence_sdk_vp_event_tickets_barcode);
        mCpiBarcodes = this.findViewById(R.id.presence_sdk_cpi_event_tickets_barcode);
        // The presenter must exist before the adapter is attached, because setAdapter makes the
        // pager call getCount, which reads mPresenter.
        mPresenter = new TmxTicketsBarcodePagerPresenter(this, getIntent().getExtras());
        mAdapter = new BarcodeTicketPager(getSupportFragmentManager());
        mVpEventTicketBarcodes.setAdapter(mAdapter);
        // The indicator is bound after the adapter is set, so it can read the page count from the
        // pager.
        mCpiBarcodes.setViewPager(mVpEventTicketBarcodes);
        if (mVpEventTicketBarcodes != null && mVpEventTicketBarcodes.getAdapter() != null) {
            // Dots are shown only for two or more tickets; with one ticket or none, getCount is at
            // most 1 and the indicator is removed from the layout.
            if (mVpEventTicketBarcodes.getAdapter().getCount() > 1) {
                mCpiBarcodes.setVisibility(View.VISIBLE);
            } else {
                mCpiBarcodes.setVisibility(View.GONE);
            }
        }
        // Hands this view to the presenter only after every widget and the adapter are in place.
        mPresenter.onTakeView(this);

        //Making the screen brightness 100%
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // Forces the window to full brightness for as long as this activity's window is shown,
        // whatever the system brightness setting is.
        layoutparams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(layoutparams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen from the background sends the event
        // again.
        PresenceEventAnalytics.sendAnalyticEvent(this,
                "com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's cancel icon arrives as the home item and returns the same RESULT_OK and
        // ticket position as onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("ticket_infos", mPresenter.getCurrentTicketPosition());
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the caller always receives RESULT_OK with the
        // presenter's current ticket position.
        Intent intent = new Intent();
        intent.putExtra("ticket_infos", mPresenter.getCurrentTicketPosition());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Update activity views.
     */
    void updateView() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mPresenter.getEventName());
        }
        // The image is requested only for a non-empty link, and an empty link leaves the view
        // unchanged; Picasso loads it asynchronously and shows the placeholder drawable if loading
        // fails.
        if (!TextUtils.isEmpty(mPresenter.getImageLink())) {
            Picasso.with(mIvEventImage.getContext())
                    .load(mPresenter.getImageLink())
                    .error(R.drawable.presence_sdk_placeholder_event_image)
                    .into(mIvEventImage);
        }
        // Jumps to the presenter's start position; ViewPager clamps an out-of-range index to its
        // first or last page.
        mVpEventTicketBarcodes.setCurrentItem(mPresenter.getStartPosition());
    }

    /**
     * Index of the page currently shown, read directly from the ViewPager.
     */
    int getCurrentPosition() {
        return mVpEventTicketBarcodes.getCurrentItem();
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem runs
     * only when a page's fragment is not already there.
     */
    class BarcodeTicketPager extends FragmentPagerAdapter {
        BarcodeTicketPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh bundle with the ticket at that position under
            // "ticket_info_object_key"; for example, position 2 passes mPresenter.getTicket(2) to
            // a new barcode fragment.
            Bundle bundle = new Bundle();
            bundle.putSerializable("ticket_info_object_key", mPresenter.getTicket(position));
            return TmxTicketBarcodeView.newInstance(bundle);
        }

        @Override
        public int getCount() {
            return mPresenter.getTicketCount();
        }
    }
}
