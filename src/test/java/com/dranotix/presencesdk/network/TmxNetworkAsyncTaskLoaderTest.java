/*
 * Robolectric test that a TmxNetworkAsyncTaskLoader ends its load once the request's error
 * listener calls success() and signals the loader's handler. The request carries no access token,
 * so StandInServer answers 401.
 */
package com.dranotix.presencesdk.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TmxNetworkAsyncTaskLoaderTest {
    /**
     * A field, so the error listener, built before the loader, can reach it when the response
     * arrives.
     */
    private TmxNetworkAsyncTaskLoader<List<String>> mLoader;

    @Test
    public void loadReturnsAsSoonAsItsHandlerIsSignalled() throws Exception {
        StandInServer.start();
        final List<Integer> statusCodes = new ArrayList<>();
        TmxNetworkRequest request = new TmxNetworkRequest(Request.Method.GET,
                "https://uapi.dranotix.com/tmx/v1/member/account/details.json",
                response -> { },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        statusCodes.add(error.networkResponse.statusCode);
                        // success() and a message to mHandler are what the test counts on to end
                        // the loader's wait.
                        mLoader.success();
                        mLoader.mHandler.sendEmptyMessage(0);
                    }
                });
        mLoader = new TmxNetworkAsyncTaskLoader<>(RuntimeEnvironment.getApplication(), request, new ArrayList<>());
        final List<List<String>> results = new ArrayList<>();
        mLoader.registerListener(0, (loader, data) -> results.add(data));

        long start = System.currentTimeMillis();
        mLoader.startLoading();
        assertTrue(StandInServer.waitFor(() -> !results.isEmpty()));
        // The load must end within 30 seconds, and the loader delivers null as its data here.
        assertTrue(System.currentTimeMillis() - start < 30000);
        assertEquals(401, (int) statusCodes.get(0));
        assertNull(results.get(0));
    }
}
