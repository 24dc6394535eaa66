/*
 * Runs one TmxNetworkRequest through the shared TmxNetworkRequestQueue, then blocks the loader's
 * background thread until a message reaches mHandler or 30 seconds pass. The constructor creates a
 * one-count latch and a handler that counts it down, so whatever finishes the request must send a
 * message to mHandler to end the wait early. Data passed at construction is delivered at start if
 * it is a non-empty list, and otherwise causes a load. success() changes what loadInBackground
 * returns.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/*
    Description: TmxNetworkAsyncTaskLoader queues a TmxNetworkRequest and waits on a
    CountDownLatch until its handler is signalled or the timeout expires.
 */

public class TmxNetworkAsyncTaskLoader<E> extends AsyncTaskLoader<E> {
    private TmxNetworkRequest mRequest;
    private TmxNetworkRequestQueue mRequestQueue;
    private CountDownLatch mLatch;
    private static final int LATCH_TIMEOUT_MILLISECOND = 30000;
    private E mData;
    private boolean successFlag = false;
    public Handler mHandler;

    public TmxNetworkAsyncTaskLoader(Context context, TmxNetworkRequest request, E data) {
        super(context);
        // With a count of one, the first message handled ends the wait; later messages have no
        // effect.
        mLatch = new CountDownLatch(1);
        // The handler reaches the latch only through a weak reference. A Handler made with the
        // default constructor is tied to the looper of the thread that constructs it.
        mHandler = new CountDownHandler(new WeakReference<CountDownLatch>(mLatch));
        mData = data;
        mRequest = request;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(getContext());
    }

    @Override
    protected void onStartLoading() {
        if (mData instanceof List && !((List) mData).isEmpty()) {
            deliverResult(mData);
        }
        // A load is forced when a content change is pending, when there is no data or when the
        // list is empty; a non-empty list already delivered above is not reloaded.
        if (takeContentChanged() || mData == null || ((List) mData).isEmpty()) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();

        if (mData != null) {
            releaseResources(mData);
            mData = null;
        }
    }

    @Override
    protected void onStopLoading() {
        this.cancelLoad();
    }

    @Override
    public void deliverResult(E data) {
        if (isReset()) {
            return;
        }
        E oldEventInfoList = mData;
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldEventInfoList != null && oldEventInfoList != data) {
            releaseResources(oldEventInfoList);
        }
    }

    @Override
    public E loadInBackground() {
        mRequestQueue.addNewRequest(mRequest);
        try {
            // Returns on the countdown or after 30000 ms, whichever comes first. A timeout or an
            // interruption is not reported and falls through to the return below.
            mLatch.await(LATCH_TIMEOUT_MILLISECOND, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // After success() the result is null; otherwise it is the data the loader holds.
        return successFlag ? null : mData;
    }

    @Override
    public void onCanceled(E data) {
        super.onCanceled(data);
        releaseResources(data);
    }

    private void releaseResources(E data) {

    }

    public void success() {
        successFlag = true;
    }
    /**
     * Any message counts down the latch, whatever its what or contents.
     */
    static class CountDownHandler extends Handler {
        WeakReference<CountDownLatch> mLatchReference;

        CountDownHandler(WeakReference<CountDownLatch> latchReference) {
            mLatchReference = latchReference;
        }

        @Override
        public void handleMessage(Message inputMessage) {
            CountDownLatch latch = mLatchReference.get();
            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
