/*
 * Checks the refer-a-friend flow opened from the loyalty screen's menu against the backend
 * inherited from TestSession. The shown link must end in the member's referral id, and the share
 * button must start a twitter.com intent. Sending an email must add it to the member's invitees,
 * and with the backend stopped the error text must appear instead. setUp builds GBLoyaltyActivity
 * and opens its menu before each test, and the tests poll with pumpUntil because responses arrive
 * asynchronously.
 */
package com.garmevel.gbcloset.referfriend;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.menu.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.backend.State;

/** Refer a friend from the menu: the backend issues the link, it is shared, an invite is sent with a reCAPTCHA token. */
@RunWith(RobolectricTestRunner.class)
public class ReferAFriendTest extends TestSession {
    private GBLoyaltyActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(GBLoyaltyActivity.class).setup().get();
        // The refer_a_friend entry is not found until the menu icon is tapped, so setUp waits for
        // it before any test clicks it.
        activity.findViewById(R.id.rewards_activity_menu_icon).performClick();
        pumpUntil(() -> activity.findViewById(R.id.refer_a_friend) != null);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly, returning at
     * the first match. It finds the error message without knowing which view shows it. A view that
     * is neither a TextView nor a ViewGroup counts as no match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void linkIsIssuedSharedAndAFriendInvited() {
        activity.findViewById(R.id.refer_a_friend).performClick();
        // The wait also requires /web/r/ in the text, since the link view may exist before the
        // issued link is put into it.
        pumpUntil(() -> activity.findViewById(R.id.referral_link) != null
                && ((TextView) activity.findViewById(R.id.referral_link)).getText().toString().contains("/web/r/"));
        State.User member = backend.state().userByEmail(TestSession.MEMBER);
        String link = ((TextView) activity.findViewById(R.id.referral_link)).getText().toString();
        // The referral id is read from backend state, so the link must end with exactly the id the
        // backend issued.
        assertTrue(link, link.endsWith(member.features.referralId));

        activity.findViewById(R.id.twitter_share_button).performClick();
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        // The share starts an activity whose data URI has host twitter.com and contains the text
        // raf_android.
        assertEquals("twitter.com", tweet.getData().getHost());
        assertTrue(tweet.getDataString().contains("raf_android"));

        ((EditText) activity.findViewById(R.id.editText1)).setText("ada@friends.example");
        activity.findViewById(R.id.button1).performClick();
        // Polls the member's invitee list, holding the backend state's lock, until the invite has
        // been recorded.
        pumpUntil(() -> {
            synchronized (backend.state()) {
                return !member.features.referralInvitees.isEmpty();
            }
        });
        // Exactly one invitee is expected, the typed address, with no duplicate entry.
        assertEquals(Collections.singletonList("ada@friends.example"), member.features.referralInvitees);
    }

    @Test
    public void failedLinkFetchShowsTheError() {
        // Stopping the backend before the tap makes the link request fail.
        backend.stop();
        activity.findViewById(R.id.refer_a_friend).performClick();
        String error = activity.getString(R.string.refer_invite_error);
        pumpUntil(() -> shows(activity.getWindow().getDecorView(), error));
        // The link view must not have received an issued /web/r/ link.
        assertFalse(((TextView) activity.findViewById(R.id.referral_link)).getText().toString().contains("/web/r/"));
    }
}
