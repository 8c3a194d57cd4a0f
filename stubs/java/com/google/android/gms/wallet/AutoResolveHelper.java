// Stand-in for Google Play services' com.google.android.gms.wallet.AutoResolveHelper (Google Pay is
// not rebuilt here). There is no payment sheet to show: when the task completes, its outcome is
// handed to the activity's onActivityResult on the main thread - RESULT_OK with the PaymentData in
// the Intent, RESULT_CANCELED with no Intent when the user cancelled, else RESULT_ERROR with the
// status code in the Intent.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.wallet.AutoResolveHelper.statusCode";

    private AutoResolveHelper() {
    }

    public static <TResult> void resolveTask(Task<TResult> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(completed -> {
            final int resultCode;
            final Intent data;
            Exception failure = completed.isSuccessful() ? null : completed.getException();
            if (failure == null) {
                resultCode = Activity.RESULT_OK;
                data = new Intent();
                TResult result = completed.getResult();
                if (result instanceof PaymentData) {
                    ((PaymentData) result).putIntoIntent(data);
                }
            } else if (failure instanceof ApiException
                    && ((ApiException) failure).getStatusCode() == PaymentsClient.STATUS_CANCELED) {
                resultCode = Activity.RESULT_CANCELED;
                data = null;
            } else {
                resultCode = RESULT_ERROR;
                data = new Intent().putExtra(EXTRA_STATUS_CODE,
                        failure instanceof ApiException ? ((ApiException) failure).getStatusCode() : PaymentsClient.STATUS_DEVELOPER_ERROR);
            }
            new Handler(Looper.getMainLooper()).post(() -> deliver(activity, requestCode, resultCode, data));
        });
    }

    /** onActivityResult is protected, so it is reached by reflection, as the framework would call it. */
    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
