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

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.State;

/** Returning one of two at-home garments above the closet minimum: done lists the other and starts its return, also after the alternate-size offer. */
@RunWith(RobolectricTestRunner.class)
public class ReturnDoneTest extends ClosetTestSupport {
    /**
     * Scans the user's closet while holding the backend state's monitor and returns the first item
     * with this sku whose section is "atHome". Items in other sections are skipped.
     */
    private State.ClosetItem item(String email, String sku) {
        synchronized (backend.state()) {
            for (State.ClosetItem item : backend.state().userByEmail(email).closet) {
                if (item.sku.equals(sku) && item.section.equals("atHome")) {
                    return item;
                }
            }
        }
        // Reached only when no at-home item matches; callers then get null.
        return null;
    }

    /** The fit answer of the item's survey feedback, as the server holds it. */
    private String fit(String email, String sku) {
        // Takes the same monitor again before calling item(). Java monitors are reentrant, so the
        // nested lock in item() does not block.
        synchronized (backend.state()) {
            // The path pages[0].questions[1].answers[0].choice_id is the second question of the
            // first page. ReturnFlowTest reads questions[0] instead.
            return item(email, sku).feedback.getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("questions")
                    .get(1).getAsJsonObject().getAsJsonArray("answers").get(0).getAsJsonObject().get("choice_id").getAsString();
        }
    }

    private static final String RETURNER = "returner@closet.example";

    /**
     * EventBus.getDefault() builds a fresh bus when the static field is null, so each test starts
     * with no subscribers left over.
     */
    @Before
    public void newProcess() {
        // As in a new process: the EventBus of an earlier test would still hold its survey forms.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void aboveTheClosetMinimumDoneListsTheOtherItemAndStartsItsReturn() {
        // Signs in as RETURNER rather than the support class's default user.
        signIn(RETURNER);
        // The second argument is the fit the dress's own survey must still hold after the blouse's
        // survey is answered.
        returnTheBlouseFromDone(returnThroughSurvey("Wrap dress"), "true_to_size");
    }

    @Test
    public void afterTheAlternateSizeOfferDoneReturnsTheOtherItemOnItsOwn() {
        signIn(RETURNER);
        // The "too_large" answer is what leads to the alternate-size screen that this test waits
        // for next.
        ClosetActivity activity = returnThroughSurvey("Wrap dress", "too_large");
        // Waits for both the fragment and its view, since requireView() on the next line throws
        // while the view is null.
        pumpUntil("alternate sizes", () -> activity.getSupportFragmentManager().findFragmentByTag("alternateSizeFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("alternateSizeFragment").getView() != null);
        activity.getSupportFragmentManager().findFragmentByTag("alternateSizeFragment").requireView()
                .findViewById(R.id.tv_no_thanks).performClick();
        // Gives the dismissal time to run before the done screen is awaited.
        idleFor(300);
        returnTheBlouseFromDone(activity, "too_large");
    }

    /** From the dress's done screen, returns the blouse; each survey's answers stay on its own garment. */
    private void returnTheBlouseFromDone(ClosetActivity activity, String dressFit) {
        // The done fragment is looked up by tag and used only once its view exists.
        pumpUntil("done screen", () -> activity.getSupportFragmentManager().findFragmentByTag("ReturnNotificationDone") != null
                && activity.getSupportFragmentManager().findFragmentByTag("ReturnNotificationDone").getView() != null);
        // The dress's return notice must already be on the server when its done screen shows.
        assertNotNull(item(RETURNER, "DRS-1001-M").returnNotified);
        View done = activity.getSupportFragmentManager().findFragmentByTag("ReturnNotificationDone").requireView();
        // Row texts are joined with "|" so that a failed assertion shows the whole list as its
        // message.
        String more = String.join("|", listTexts(done, R.id.return_more_items_images_recycler_view));
        assertTrue(more, more.contains("Silk blouse") && !more.contains("Wrap dress"));
        // Picks the row for "Silk blouse" and taps that row's own return button.
        row(done, R.id.return_more_items_images_recycler_view, "Silk blouse").findViewById(R.id.closet_return_button).performClick();
        settle();
        // A survey form is matched only if its "product_state" argument carries the blouse's sku.
        // This keeps a form left from the dress from satisfying the wait.
        pumpUntil("survey for the blouse", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ReturnNotifySurveyForm
                        && "TOP-1002-M".equals(((com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState)
                        f.requireArguments().getSerializable("product_state")).getSku())));

        // The blouse's answers and return notice go to the blouse; the dress keeps its own.
        pumpUntil("the blouse's survey form", () -> activity.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG).getView() != null);
        // Answers the blouse's fit with a value different from the dress's, so any mix-up between
        // the two would show.
        answer(activity.getSupportFragmentManager().findFragmentByTag(SMFeedbackFragment.TAG).requireView(), "too_small");
        // The notice reaches the server asynchronously, so it is polled rather than asserted at
        // once.
        pumpUntil("return notice of the blouse", () -> item(RETURNER, "TOP-1002-M").returnNotified != null);
        settle();
        assertEquals("too_small", fit(RETURNER, "TOP-1002-M"));
        // The dress's fit must still be the value its own survey gave.
        assertEquals(dressFit, fit(RETURNER, "DRS-1001-M"));
    }
}
