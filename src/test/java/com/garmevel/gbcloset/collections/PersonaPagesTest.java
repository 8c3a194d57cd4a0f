/*
 * Checks that the persona bar opens two web pages: the style quiz from the quiz call-to-action,
 * and the persona settings page from the style-pick icon. The user gets a persona and a quiz
 * version on the backend before the grid opens. A click counts as opened when some fragment of the
 * activity holds a WebView whose last loaded URL, as Robolectric's shadow records it, contains the
 * expected path. The backend is started inside the test and stopped in tearDown.
 */
package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** From the persona bar: the style quiz (persona from an older quiz) and the persona settings pages. */
@RunWith(RobolectricTestRunner.class)
public class PersonaPagesTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Depth-first search of the view tree. It returns the first WebView found, or null when the
     * tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a web page the screen added has loaded a URL containing {@code path}. */
    private static boolean opened(CollectionsActivity activity, String path) {
        // Checks every fragment the activity's fragment manager holds. A fragment with no view, or
        // with no WebView in it, is skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            WebView web = f.getView() == null ? null : webView(f.getView());
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            if (url != null && url.contains(path)) return true;
        }
        return false;
    }

    @Test
    public void quizAndSettingsOpenFromTheBar() throws Exception {
        backend = AppHarness.startBackend();
        Browse.signIn(backend);
        synchronized (backend.state()) {
            backend.state().userByEmail(Browse.EMAIL).persona = "Classic Minimalist";
            // With both a persona and a quiz version set, the bar should show the
            // update-style-profile text rather than the persona's name, as the assertion below
            // expects.
            backend.state().userByEmail(Browse.EMAIL).personaQuizVersion = "1";
        }
        CollectionsActivity activity = CollectionGridTest.open("new-arrivals");
        assertTrue(Browse.until(() -> CollectionGridTest.currentPage(activity) != null
                && CollectionGridTest.currentPage(activity).findViewById(R.id.rl_persona).getVisibility() == View.VISIBLE));
        View bar = CollectionGridTest.currentPage(activity).findViewById(R.id.rl_persona);
        assertEquals(activity.getString(R.string.update_style_profile),
                ((TextView) bar.findViewById(R.id.tv_persona_name)).getText().toString());

        // The quiz call-to-action is looked up on the whole page, not inside the bar.
        CollectionGridTest.currentPage(activity).findViewById(R.id.persona_quiz_cta).performClick();
        assertTrue("style quiz", Browse.until(() -> opened(activity, "/web/quiz")));

        // The bar view found earlier is reused; the quiz page has been added as a fragment and
        // does not replace the grid page.
        bar.findViewById(R.id.iv_style_pick).performClick();
        assertTrue("persona settings", Browse.until(() -> opened(activity, "/web/stylepick")));
    }
}
