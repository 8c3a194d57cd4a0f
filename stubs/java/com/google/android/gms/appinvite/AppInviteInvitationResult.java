// Stand-in for Google Play services' AppInviteInvitationResult, which cannot be had here: the
// status of an invitation look-up and, when there was one, the Intent that carries it.
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class AppInviteInvitationResult implements Result {

    private final Status status;
    private final Intent invitationIntent;

    public AppInviteInvitationResult(Status status, Intent invitationIntent) {
        this.status = status;
        this.invitationIntent = invitationIntent;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** The Intent holding the referral bundle, or null when there was no invitation. */
    public Intent getInvitationIntent() {
        return invitationIntent;
    }
}
