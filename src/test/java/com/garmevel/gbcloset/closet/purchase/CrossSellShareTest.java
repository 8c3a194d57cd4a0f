package com.garmevel.gbcloset.closet.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The thank-you screen after buying what is at home: share the product's web page with a friend. */
@RunWith(RobolectricTestRunner.class)
public class CrossSellShareTest {
    private static final String MAIL = "com.google.android.gm";
    @Rule
    public final Buyer buyer = new Buyer();

    /** A mail app that takes shared text, as a phone without Facebook has. */
    private static void installMailApp() {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = MAIL;
        app.enabled = true;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = MAIL;
        pkg.applicationInfo = app;
        // Makes the package known to the shadow package manager; the resolve entry added next is
        // what makes a share query find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = MAIL;
        share.activityInfo.name = MAIL + ".Compose";
        share.activityInfo.applicationInfo = app;
        // Registered against ACTION_SEND with type text/plain, so it only answers share intents
        // built with that action and type.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
    }

    @Test
    public void shareSendsTheProductWebLinkToTheChosenApp() throws Exception {
        installMailApp();
        // Must precede building the activity, which is created, started and resumed in one call
        // right after.
        buyer.signIn(Buyer.BUYER);
        // The buy link of an at-home garment: the closet opens the TTB screen on its own row of it.
        ClosetActivity activity = Robolectric.buildActivity(ClosetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClosetActivity.class).setAction("/closet/buy/DRS-1001-M")).setup().get();
        // Holds off the confirm tap until the fragment exists, has a view and its parent layout is
        // visible.
        Buyer.waitFor("the TTB prices", () -> {
            Fragment ttb = activity.getSupportFragmentManager().findFragmentByTag("TTBFragment");
            return ttb != null && ttb.getView() != null
                    && ttb.getView().findViewById(R.id.ttb_parent_layout).getVisibility() == View.VISIBLE;
        });
        // Looks the fragment up again by tag, since the one found inside the wait condition is
        // local to it.
        activity.getSupportFragmentManager().findFragmentByTag("TTBFragment").requireView()
                .findViewById(R.id.ttb_confirm_button).performClick();
        // The confirm tap places the order; the cross-sell fragment is awaited only after it.
        Buyer.waitFor("the thank-you screen", () -> {
            Fragment crossSell = activity.getSupportFragmentManager().findFragmentByTag("TTBCrossSellingFragment");
            return crossSell != null && crossSell.getView() != null;
        });
        // The garment's picture, as the closet row carries it.
        assertEquals("http://127.0.0.1:18080/web/img/1001.png", activity.getSupportFragmentManager()
                .findFragmentByTag("TTBCrossSellingFragment").requireArguments().getString("imageUrl"));

        // The screen asks to share at once; without Facebook it offers the other apps ("More").
        Dialog prompt = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the dialog shown most recently, here the share prompt that
        // opened with no tap.
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.app_rating_yes_action_pop_up).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Comparing references fails the test if the yes tap opened no new dialog and the prompt
        // is still the latest one.
        assertTrue("no app chooser", chooser != prompt && chooser.isShowing());
        GridView apps = chooser.findViewById(R.id.social_gridview);
        assertEquals(1, apps.getAdapter().getCount());
        // Passes the view for position 0 so the grid's item listener fires as it would for a real
        // tap.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);

        // Takes the next intent the activity started, which should be the share sent to the picked
        // app.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(MAIL, sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The base comes from the backend's endpoints rather than a literal, and wrap-dress is the
        // product's handle; the text itself is the failure message.
        assertTrue(text, text.startsWith(buyer.backend.endpoints().getProperty("web.endpoint.url") + "products/wrap-dress?"));
        // The referral id ties the link to the signed-in member's uuid.
        assertTrue(text, text.contains("referralId=closet-" + buyer.user.uuid) && text.contains("utm_campaign=catalyst_android_ttb"));
    }
}
