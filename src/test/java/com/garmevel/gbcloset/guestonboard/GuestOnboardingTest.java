/*
 * Walks a guest through onboarding on GuestOnBoardingActivity: the welcome tour, the size quiz,
 * the style quiz and the end of the tour. After each step, the guest_onboarding_state the backend
 * stores for the user is checked. The first test signs up a new account through the login screen,
 * and the second signs in an existing guest. The second test holds the backend state's lock to
 * delay the reply to a like. step() waits until the container shows the expected fragment, and
 * pick() fills one garment row of the size quiz. setUp and tearDown both sign out, so no stored
 * session leaks between tests.
 */
package com.garmevel.gbcloset.guestonboard;

import static com.garmevel.gbcloset.menu.TestSession.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.guestonboard.endtour.EndTourFragment;
import com.garmevel.gbcloset.guestonboard.sizequiz.SizeQuizFragment;
import com.garmevel.gbcloset.guestonboard.stylequiz.StyleQuizFragment;
import com.garmevel.gbcloset.guestonboard.welcometour.WelcomeTourFragment;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.login.ui.LoginActivityV1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** A new account's onboarding after sign-up: welcome tour, size quiz, style quiz, end of the tour. */
@RunWith(RobolectricTestRunner.class)
public class GuestOnboardingTest {
    private BackendServer backend;
    private GuestOnBoardingActivity onboarding;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.startBackend();
        AppHarness.signOut();
    }

    @After
    public void tearDown() {
        AppHarness.signOut();
        backend.stop();
    }

    /** The view of the step shown in the onboarding's container, once it is that step. */
    private View step(Class<? extends Fragment> shown) {
        pumpUntil(() -> {
            Fragment f = onboarding.getSupportFragmentManager().findFragmentById(R.id.guest_onboarding_fragment_container);
            return shown.isInstance(f) && f.isResumed() && f.getView() != null;
        });
        return onboarding.getSupportFragmentManager().findFragmentById(R.id.guest_onboarding_fragment_container).getView();
    }

    /** Picks the first brand and then the first size offered for one garment row. */
    private void pick(View quiz, int brandField, int brandPanel, int sizeGrid) {
        quiz.findViewById(brandField).performClick();
        RecyclerView brands = quiz.findViewById(brandPanel).findViewById(R.id.filter_brand_recycler_view);
        pumpUntil(() -> brands.findViewHolderForAdapterPosition(0) != null);
        brands.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView sizes = quiz.findViewById(sizeGrid);
        pumpUntil(() -> sizes.getVisibility() == View.VISIBLE && sizes.findViewHolderForAdapterPosition(0) != null);
        sizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.individual_filter).performClick();
    }

    @Test
    public void newAccountTakesTheTourAndBothQuizzes() throws Exception {
        // With auto-login off, the login screen stays put and the test can reach sign-up.
        Intent start = new Intent(AppHarness.app(), LoginActivityV1.class).putExtra("gb_auto_login", false);
        LoginActivityV1 login = Robolectric.buildActivity(LoginActivityV1.class, start).setup().get();
        login.findViewById(R.id.sign_up_text_view).performClick();
        View signUp = AppHarness.fragmentView(login, "SignUpFragment");
        AppHarness.type(signUp, R.id.first_name_edit_text, "Nora");
        AppHarness.type(signUp, R.id.last_name_edit_text, "Vale");
        AppHarness.type(signUp, R.id.sign_up_email_edit_text, "nora@closet.example");
        AppHarness.type(signUp, R.id.sign_up_password_edit_text, "new-pass-1");
        signUp.findViewById(R.id.sign_up_button).performClick();
        // Checks that the app started the onboarding screen and then builds that screen from the
        // same intent.
        onboarding = AppHarness.open(AppHarness.nextScreen(GuestOnBoardingActivity.class));
        // The reference is kept; later reads under the lock see what the backend has changed on
        // the same object since.
        State.User nora;
        synchronized (backend.state()) {
            nora = backend.state().userByEmail("nora@closet.example");
        }

        // Welcome tour: NEXT on the first page, SKIP on the second.
        TextView header = step(WelcomeTourFragment.class).findViewById(R.id.navigation_header_text);
        // The first tap is NEXT. Idling lets the second page render, and only then does the header
        // read SKIP, whose tap ends the tour.
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SKIP", header.getText().toString());
        header.performClick();

        // Size quiz: a brand and a size for dresses, tops and skirts, from the backend's charts.
        View quiz = step(SizeQuizFragment.class);
        pumpUntil(() -> quiz.findViewById(R.id.sv_ui).getVisibility() == View.VISIBLE);
        synchronized (backend.state()) {
            assertEquals("welcome_tour_completed", nora.features.appData.get("guest_onboarding_state"));
        }
        pick(quiz, R.id.tv_dress_brand, R.id.brand_select_dress, R.id.size_select_dress);
        pick(quiz, R.id.tv_tops_brand, R.id.brand_select_tops, R.id.size_select_tops);
        pick(quiz, R.id.tv_pants_brand, R.id.brand_select_pants, R.id.size_select_pants);
        // The first brand in the backend's data is expected to be Harbor Lane.
        assertEquals("Harbor Lane", ((TextView) quiz.findViewById(R.id.tv_dress_brand)).getText().toString());
        quiz.findViewById(R.id.btn_next).performClick();

        // Style quiz: like the first garment (it goes on the rack), then skip the rest.
        View styles = step(StyleQuizFragment.class);
        TextView garment = styles.findViewById(R.id.product_desc);
        pumpUntil(() -> garment.getText().length() > 0);
        synchronized (backend.state()) {
            assertEquals("size_quiz_completed", nora.features.appData.get("guest_onboarding_state"));
            String sizes = nora.features.appData.get("favourite_brand_size_per_collection_category");
            assertTrue(sizes, sizes.contains("Harbor Lane") && sizes.contains("Skirt"));
        }
        // The like option responds to touch events, so a click would not reach it.
        AppHarness.touch(styles.findViewById(R.id.option_add_to_closet));
        TextView hangers = styles.findViewById(R.id.hanger_text_count);
        pumpUntil(() -> "1".equals(hangers.getText().toString()));
        // Runs two seconds of queued main-looper work after the like before skipping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        styles.findViewById(R.id.skip_option).performClick();

        View end = step(EndTourFragment.class);
        pumpUntil(() -> end.findViewById(R.id.end_tour_message) != null);
        synchronized (backend.state()) {
            // The one liked garment is in the new account's closet, and the end page's plural
            // message is checked with a count of 1.
            assertEquals(1, nora.closet.size());
            assertEquals("style_quiz_completed", nora.features.appData.get("guest_onboarding_state"));
        }
        assertEquals(onboarding.getResources().getQuantityString(R.plurals.end_tour_items_added, 1, 1),
                ((TextView) end.findViewById(R.id.end_tour_message)).getText().toString());
        end.findViewById(R.id.end_tour_start_button).performClick();
        assertEquals(HomeActivityV1.class.getName(), AppHarness.nextScreen(HomeActivityV1.class).getComponent().getClassName());
    }

    /** A like whose reply comes after the quiz has moved on still counts the liked garment. */
    @Test
    public void aLikeAnsweredLateKeepsTheLikedGarment() throws Exception {
        AppHarness.signIn("guest@closet.example", "guest-pass");
        // Built directly, because a signed-in guest starts on onboarding without going through
        // sign-up.
        onboarding = Robolectric.buildActivity(GuestOnBoardingActivity.class).setup().get();
        TextView header = step(WelcomeTourFragment.class).findViewById(R.id.navigation_header_text);
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        header.performClick();
        View quiz = step(SizeQuizFragment.class);
        pumpUntil(() -> quiz.findViewById(R.id.sv_ui).getVisibility() == View.VISIBLE);
        pick(quiz, R.id.tv_dress_brand, R.id.brand_select_dress, R.id.size_select_dress);
        pick(quiz, R.id.tv_tops_brand, R.id.brand_select_tops, R.id.size_select_tops);
        pick(quiz, R.id.tv_pants_brand, R.id.brand_select_pants, R.id.size_select_pants);
        quiz.findViewById(R.id.btn_next).performClick();

        View styles = step(StyleQuizFragment.class);
        TextView garment = styles.findViewById(R.id.product_desc);
        pumpUntil(() -> garment.getText().length() > 0);
        String liked = garment.getText().toString();
        // While the test holds this lock the backend cannot answer the like. Three seconds of
        // looper time pass, the quiz moves to the next garment, and the reply arrives only once
        // the lock is released.
        synchronized (backend.state()) { // the backend answers the like only after the next garment shows
            AppHarness.touch(styles.findViewById(R.id.option_add_to_closet));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNotEquals(liked, garment.getText().toString());
        }
        TextView hangers = styles.findViewById(R.id.hanger_text_count);
        // The like must still count once the late reply arrives.
        pumpUntil(() -> "1".equals(hangers.getText().toString()));
        styles.findViewById(R.id.skip_option).performClick();

        ViewGroup picks = step(EndTourFragment.class).findViewById(R.id.end_tour_garments);
        assertEquals(1, picks.getChildCount());
        // The end page's only pick must be the liked garment: its content description plus " - "
        // begins the text that was shown when it was liked.
        assertTrue(liked, liked.startsWith(picks.getChildAt(0).getContentDescription() + " - "));
    }
}
