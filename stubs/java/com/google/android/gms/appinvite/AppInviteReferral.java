// Stand-in for Google Play services' AppInviteReferral, which cannot be had here. A referral is a
// Bundle under REFERRAL_BUNDLE in an Intent's extras, holding the deep link under DEEP_LINK (the
// shape GBUtils.getBundleForDeepLink builds).
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.os.Bundle;

public final class AppInviteReferral {

    public static final String REFERRAL_BUNDLE = "com.google.android.gms.appinvite.REFERRAL_BUNDLE";
    public static final String DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";

    private AppInviteReferral() {
    }

    public static boolean hasReferral(Intent intent) {
        return referral(intent) != null;
    }

    /** The deep link of the referral the Intent carries, or null when it carries none. */
    public static String getDeepLink(Intent intent) {
        Bundle referral = referral(intent);
        return referral == null ? null : referral.getString(DEEP_LINK);
    }

    private static Bundle referral(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        return intent.getExtras().getBundle(REFERRAL_BUNDLE);
    }
}
