package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.State;

/** Returning an at-home garment: the survey, the return notice on the server, then thank-you or the other items to return. */
@RunWith(RobolectricTestRunner.class)
public class ReturnFlowTest extends ClosetTestSupport {
    /**
     * Returns the first at-home item with this sku, or null when there is none.
     */
    private State.ClosetItem item(String email, String sku) {
        synchronized (backend.state()) {
            for (State.ClosetItem item : backend.state().userByEmail(email).closet) {
                if (item.sku.equals(sku) && item.section.equals("atHome")) {
                    return item;
                }
            }
        }
        return null;
    }

    @Test
    public void surveyAnswersReachTheServerAndThankYouShowsBelowTheClosetMinimum() {
        signIn();
        ClosetActivity activity = returnThroughSurvey("Wrap dress");
        pumpUntil("return notice on the server", () -> item(EMAIL, "DRS-1001-M").returnNotified != null);
        // Reads the choice_id of the first question on the first page, which must be "4".
        assertEquals("4", item(EMAIL, "DRS-1001-M").feedback.getAsJsonArray("pages").get(0).getAsJsonObject()
                .getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("answers").get(0).getAsJsonObject()
                .get("choice_id").getAsString());
        // Requires the view as well as the fragment, since requireView() follows.
        pumpUntil("thank-you screen", () -> activity.getSupportFragmentManager().findFragmentByTag("ReturnNotificationThankyou") != null
                && activity.getSupportFragmentManager().findFragmentByTag("ReturnNotificationThankyou").getView() != null);
        View thanks = activity.getSupportFragmentManager().findFragmentByTag("ReturnNotificationThankyou").requireView();
        // The thank-you screen must show bcm_layout. This test's name ties that to the closet
        // being below its minimum.
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.bcm_layout).getVisibility());
    }
}
