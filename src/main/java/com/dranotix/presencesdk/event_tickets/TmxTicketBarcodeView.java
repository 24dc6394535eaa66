/*
 * Builds one pager page showing a ticket's PDF417 barcode and barcode text, or the delivery
 * service type when the barcode is empty or the delivery date is still ahead. The ticket is
 * carried in the fragment arguments from newInstance to onCreateView, which draws the page and
 * hands the same ticket to a details dialog on button tap.
 */
package com.dranotix.presencesdk.event_tickets;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.presencesdk.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * One page of {@link TmxTicketsBarcodePagerView}: the barcode of one ticket, or its delivery
 * service type while it has no barcode to show, and a button that opens the ticket's details.
 */
public class TmxTicketBarcodeView extends Fragment {

    /**
     * Callers must put the ticket in args under "ticket_info_object_key", since onCreateView reads
     * it from there without a null check.
     */
    static TmxTicketBarcodeView newInstance(Bundle args) {
        TmxTicketBarcodeView view = new TmxTicketBarcodeView();
        view.setArguments(args);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.presence_sdk_fragment_ticket_barcode, container, false);
        final TmxEventTicketsResponseBody.EventTicket ticket =
                (TmxEventTicketsResponseBody.EventTicket) getArguments().getSerializable("ticket_info_object_key");
        TextView barcodeNumber = root.findViewById(R.id.presence_sdk_tv_ticket_barcode_number);
        // A positive duration to delivery date means the barcode is not shown yet, even when one
        // exists.
        if (!TextUtils.isEmpty(ticket.getBarcode()) && ticket.getDurationToDeliveryDate() <= 0) {
            ((ImageView) root.findViewById(R.id.presence_sdk_iv_ticket_barcode)).setImageBitmap(drawBarcode(ticket.getBarcode()));
            barcodeNumber.setText(ticket.getBarcode());
        } else {
            // The barcode image is left unset in this branch.
            barcodeNumber.setText(ticket.mDeliveryServiceType);
        }
        root.findViewById(R.id.presence_sdk_btn_ticket_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The details dialog reads the ticket under its own key, not the one this fragment
                // uses.
                args.putSerializable("ticket_details_info_key", ticket);
                TmxTicketDetailsView detailsView = new TmxTicketDetailsView();
                detailsView.setArguments(args);
                detailsView.show(getFragmentManager(), TmxTicketDetailsView.class.getSimpleName());
            }
        });
        return root;
    }

    @Nullable
    private static Bitmap drawBarcode(String barcode) {
        try {
            // 600 by 200 is only a size hint, so the loops below read the real size back from the
            // matrix.
            BitMatrix matrix = new MultiFormatWriter().encode(barcode, BarcodeFormat.PDF_417, 600, 200);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: with width 600, module (x=3, y=2) lands at index 2*600+3 =
                    // 1203.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // On encoding failure the caller gets null and the image view shows no bitmap.
            return null;
        }
    }
}
