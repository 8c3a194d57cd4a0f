// Stand-in for Google Play services' App Invites (com.google.android.gms.appinvite.AppInvite), which
// cannot be had here. An invitation is whatever referral bundle the launching Intent carries (see
// AppInviteReferral); with none the result is "no invitation". The result is delivered on the main
// thread after the call returns, as the real API does.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {

    public static final Api<Void> API = new Api<>("AppInvite.API");

    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    /** Status code of a launch without an invitation. */
    public static final int NO_INVITATION = 13;

    private AppInvite() {
    }

    public static class AppInviteApi {

        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, final Activity activity,
                                                                      final boolean autoLaunchDeepLink) {
            final PendingResult<AppInviteInvitationResult> pending = new PendingResult<>();
            final Intent launchIntent = activity == null ? null : activity.getIntent();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (launchIntent != null && AppInviteReferral.hasReferral(launchIntent)) {
                        Intent invitation = new Intent(launchIntent);
                        String deepLink = AppInviteReferral.getDeepLink(invitation);
                        if (autoLaunchDeepLink && deepLink != null && !activity.isFinishing()) {
                            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                            view.setPackage(activity.getPackageName());
                            view.putExtras(invitation);
                            activity.startActivity(view);
                        }
                        pending.setResult(new AppInviteInvitationResult(Status.RESULT_SUCCESS, invitation));
                    } else {
                        pending.setResult(new AppInviteInvitationResult(
                                new Status(NO_INVITATION, "No invitation"), null));
                    }
                }
            });
            return pending;
        }
    }
}
