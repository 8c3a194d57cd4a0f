package com.garmevel.gbcloset.closet;

import static com.garmevel.gbcloset.closet.ClosetTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.returnnotify.ReturnNotifySurveyForm;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.State;

/** Returning one of two at-home garments above the closet minimum: done lists the other and starts its return. */
@RunWith(RobolectricTestRunner.class)
public class ReturnDoneTest extends ClosetTestSupport {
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

    /** The fit answer of the item's survey feedback, as the server holds it. */
    private String fit(String email, String sku) {
        synchronized (backend.state()) {
            return item(email, sku).feedback.getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("questions")
                    .get(1).getAsJsonObject().getAsJsonArray("answers").get(0).getAsJsonObject().get("choice_id").getAsString();
        }
    }

    @Test
    public void aboveTheClosetMinimumDoneListsTheOtherItemAndStartsItsReturn() {
        String returner = "returner@closet.example";
        signIn(returner);
        ClosetActivity activity = returnThroughSurvey("Wrap dress");
        pumpUntil("done screen", () -> activity.getSupportFragmentManager().findFragmentByTag("ReturnNotificationDone") != null
                && activity.getSupportFragmentManager().findFragmentByTag("ReturnNotificationDone").getView() != null);
        assertNotNull(item(returner, "DRS-1001-M").returnNotified);
        View done = activity.getSupportFragmentManager().findFragmentByTag("ReturnNotificationDone").requireView();
        String more = String.join("|", listTexts(done, R.id.return_more_items_images_recycler_view));
        assertTrue(more, more.contains("Silk blouse") && !more.contains("Wrap dress"));
        row(done, R.id.return_more_items_images_recycler_view, "Silk blouse").findViewById(R.id.closet_return_button).performClick();
        settle();
        pumpUntil("survey for the blouse", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ReturnNotifySurveyForm
                        && "TOP-1002-M".equals(((com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState)
                        f.requireArguments().getSerializable("product_state")).getSku())));

        // The blouse's answers and return notice go to the blouse; the dress keeps its own.
        pumpUntil("the blouse's survey form", () -> activity.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG).getView() != null);
        answer(activity.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG).requireView(), "too_large");
        pumpUntil("return notice of the blouse", () -> item(returner, "TOP-1002-M").returnNotified != null);
        settle();
        assertEquals("too_large", fit(returner, "TOP-1002-M"));
        assertEquals("true_to_size", fit(returner, "DRS-1001-M"));
    }
}
