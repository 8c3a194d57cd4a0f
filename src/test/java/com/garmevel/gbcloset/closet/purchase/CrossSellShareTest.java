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
import android.os.Bundle;
import android.widget.GridView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.crossselling.TTBCrossSellingFragment;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = MAIL;
        share.activityInfo.name = MAIL + ".Compose";
        share.activityInfo.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
    }

    @Test
    public void shareSendsTheProductWebLinkToTheChosenApp() throws Exception {
        installMailApp();
        buyer.signIn(Buyer.BUYER);
        ClosetActivity activity = Buyer.openCloset();
        // The arguments TTBFragment passes after a purchase.
        TTBCrossSellingFragment crossSell = new TTBCrossSellingFragment();
        Bundle args = new Bundle();
        args.putString("sku", "DRS-1001-M");
        args.putBoolean("isFirstTTBPurchase", true);
        args.putString("price", "44.0");
        args.putString("productType", "Clothing");
        args.putString("imageUrl", "http://127.0.0.1:18080/web/img/1001.png");
        args.putString("referral_id", "mara-ref");
        args.putString("product_handle", "wrap-dress-1001");
        crossSell.setArguments(args);
        activity.addFragment(R.id.FL_FragmentContent, activity.getSupportFragmentManager(), crossSell, "TTBCrossSellingFragment");
        Buyer.waitFor("the thank-you screen", () -> crossSell.getView() != null);

        // The screen asks to share at once; without Facebook it offers the other apps ("More").
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.app_rating_yes_action_pop_up).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue("no app chooser", chooser != prompt && chooser.isShowing());
        GridView apps = chooser.findViewById(R.id.social_gridview);
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(MAIL, sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("http://127.0.0.1:18080/web/products/wrap-dress-1001?"));
        assertTrue(text, text.contains("referralId=mara-ref") && text.contains("utm_campaign=catalyst_android_ttb"));
    }
}
