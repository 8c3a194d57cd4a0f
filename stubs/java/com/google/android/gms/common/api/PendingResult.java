// Stand-in for Google Play services' PendingResult: a result that the stand-in API completes once;
// the callback is called when it is set, or at once if it is already there.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private R result;
    private ResultCallback<? super R> callback;

    public void setResult(R result) {
        ResultCallback<? super R> toCall;
        synchronized (this) {
            this.result = result;
            toCall = callback;
        }
        if (toCall != null) {
            toCall.onResult(result);
        }
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        R ready;
        synchronized (this) {
            this.callback = callback;
            ready = result;
        }
        if (ready != null) {
            callback.onResult(ready);
        }
    }
}
