package com.garmevel.gbcloset.closet.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.crossselling.TTBCrossSellingFragment;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.TTBFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.State;

/** Buying a garment the user has at home (TTB), from the closet's at-home buy button. */
@RunWith(RobolectricTestRunner.class)
public class BuyAtHomeTest {
    private static final String DRESS = "DRS-1001-M";
    private Buyer buyer;

    @Before
    public void setUp() throws Exception {
        buyer = new Buyer();
    }

    @After
    public void tearDown() {
        buyer.stop();
    }

    /** Opens the TTB screen as the at-home list's buy button does and waits for its prices. */
    private TTBFragment openTtb(ClosetActivity activity, String sku) throws Exception {
        TTBFragment ttb = new TTBFragment();
        Bundle args = new Bundle();
        args.putSerializable("product_state", buyer.garment(sku, "atHome", ClosetProductState.class));
        args.putString("product_handle", "wrap-dress-1001");
        ttb.setArguments(args);
        activity.addFragment(R.id.recommandation_fragment_container, activity.getSupportFragmentManager(), ttb, "TTBFragment");
        Buyer.waitFor("the TTB prices", () -> ttb.getView() != null
                && ttb.getView().findViewById(R.id.ttb_parent_layout).getVisibility() == View.VISIBLE);
        return ttb;
    }

    @Test
    public void buyWithFiveDollarRewardMovesGarmentToHistoryAndOpensCrossSell() throws Exception {
        buyer.signIn(Buyer.BUYER);
        ClosetActivity activity = Robolectric.buildActivity(ClosetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClosetActivity.class)).setup().get();
        TTBFragment ttb = openTtb(activity, DRESS);
        View view = ttb.requireView();
        // 49.00 + 6.25 % tax
        assertEquals("$52.06", ((TextView) view.findViewById(R.id.ttb_final_price_value)).getText().toString());

        view.findViewById(R.id.ttb_dollar_five_images).performClick();
        // (49.00 - 5) + 2.75 tax
        assertEquals("$46.75", ((TextView) view.findViewById(R.id.ttb_final_price_value)).getText().toString());
        view.findViewById(R.id.ttb_confirm_button).performClick();

        Buyer.waitFor("the cross-sell screen", () ->
                activity.getSupportFragmentManager().findFragmentByTag("TTBCrossSellingFragment") != null);
        Fragment crossSell = activity.getSupportFragmentManager().findFragmentByTag("TTBCrossSellingFragment");
        assertTrue(crossSell instanceof TTBCrossSellingFragment);
        assertEquals("history", buyer.section(DRESS));
        synchronized (buyer.backend.state()) {
            assertEquals(2500, buyer.user.rewardPoints);
            State.Order order = buyer.user.orders.get(0);
            assertEquals("ttb", order.orderType);
            assertEquals(46.75, order.charged, 0.001);
            assertEquals("card ****4242", order.paidWith);
        }
    }
}
