/*
 * Gson model of the listed-price response: four optional price objects, each holding an amount and
 * a currency as strings. Only the listing price has a getter; the tax, buyer fees and total fields
 * are read directly within the package.
 */
package com.dranotix.presencesdk.resale;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * Get Listed Price API's response body.
 */

public class TmxPostingGetListedPriceResponseBody {
    private static final String TAG = TmxPostingGetListedPriceResponseBody.class.getSimpleName();

    @SerializedName("listing_price")
    @Nullable
    private Price mListingPrice;
    @SerializedName("tax")
    @Nullable
    Price mTax;
    @SerializedName("buyer_fees")
    @Nullable
    Price mBuyerFees;
    @SerializedName("total")
    @Nullable
    Price mTotal;

    /**
     * The amount stays a String, so callers parse it themselves if they need a number.
     */
    static final class Price {
        @SerializedName("amount")
        @Nullable
        String mAmount;
        @SerializedName("currency")
        @Nullable
        String mCurrency;
    }

    Price getListedPrice(){
        return mListingPrice;
    }

    /****
     * Deserialize the ResponseBody JSON string
     * @param body Serialized JSON {@link TmxPostingGetListedPriceResponseBody}
     * @return the Object of {@link TmxPostingGetListedPriceResponseBody}'s instance
     */
    @Nullable
    public static final TmxPostingGetListedPriceResponseBody fromJson(String body) {
        // Builds a new Gson on each call; malformed JSON throws instead of returning null.
        final Gson GSON = new GsonBuilder().create();
        return GSON.fromJson(body, TmxPostingGetListedPriceResponseBody.class);
    }
}
