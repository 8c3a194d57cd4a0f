/*
 * Drives the next-box entry point through the component contract. Each test signs a member in and
 * edits the shared backend state under its lock. It then asks the component whether to show the
 * entry point, and either builds the card view or launches ClosetNBCActivity. The expected header
 * text is computed here from the state's cut-off hour and shipment days, so the asserted weekday
 * follows the clock the test runs on. A new NbcSession is made before each test and stopped after
 * it.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.nordatix.components.contracts.ComponentManager;
import com.nordatix.components.contracts.nextboxcollection.INextBoxCollectionComponent;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCErrorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import stubs.backend.State;

/** The closet screens' next-box card: shown for an eligible member, with the shipping day; it opens the collection. */
@RunWith(RobolectricTestRunner.class)
public class NbcEntryPointTest {
    /**
     * Built anew in setUp and stopped in tearDown; every backend edit below goes through its state
     * object while holding that object's lock.
     */
    private NbcSession session;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** The answer of the landing call; a later call first hands on the answer it already holds. */
    private boolean eligible(INextBoxCollectionComponent nbc, Context ctx, int answers) {
        LiveData<Boolean> show = nbc.toShowEntryPoint(ctx, "2");
        // One-element arrays, because the observer lambda can only capture effectively final
        // locals but still needs to write the latest value and the emission count.
        Boolean[] seen = {null};
        int[] count = {0};
        show.observeForever(v -> { seen[0] = v; count[0]++; });
        // Waits for the answers-th emission rather than the first: a later call replays the answer
        // already held before the fresh one. In the first test the second call therefore passes 2,
        // or it would read the answer given before the incentive was added.
        NbcSession.pumpUntil(() -> count[0] >= answers);
        // If the last emission were null, unboxing it into the boolean return value would throw a
        // NullPointerException.
        return seen[0];
    }

    @Test
    public void eligibleMemberSeesTheCardWithTheShippingDayAndTheFreeBoxVariant() throws Exception {
        session.signIn(NbcSession.MEMBER);
        synchronized (session.backend.state()) {
            // Fixes the day count that shipping() adds after the cut-off, so the card's weekday
            // and the expected one come from the same number.
            session.backend.state().data.nbc.shipmentDays = 3;
        }
        Context ctx = RuntimeEnvironment.getApplication();
        INextBoxCollectionComponent nbc = ComponentManager.INSTANCE.getNextBoxCollectionComponent();
        assertEquals(true, eligible(nbc, ctx, 1));

        View card = nbc.getEntryPointWithFilter(null, ctx, "My Closet", "2", new FiltersFragment(),
                new MutableLiveData<Bundle>());
        TextView header = card.findViewById(R.id.expedite_entry_point_header_text_new);
        // Example: with a 17:00 UTC cut-off, a run on Monday at 18:30 UTC moves the cut-off to
        // Tuesday; adding 3 days gives Friday, and the header must end "by Friday.".
        assertEquals("Pick your next box now and get it by " + shippingDay() + ".", header.getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.expedite_entry_point_top_divider).getVisibility());

        // A member offered a free box sees the offer on the card.
        synchronized (session.backend.state()) {
            State.Incentive incentive = new State.Incentive();
            incentive.incentiveId = 1;
            incentive.userIncentiveId = 11;
            incentive.incentiveName = "FREE_DART";
            incentive.incentiveDescription = "Your next box is on us";
            incentive.incentiveType = "FREE_DART";
            incentive.freeDart = true;
            session.user.incentive = incentive;
        }
        // Passes 2 because the same component already answered once in this test; the first
        // emission is the old answer, the second is the one given for the incentive.
        assertEquals(true, eligible(nbc, ctx, 2));
        View free = nbc.getEntryPointWithFilter(null, ctx, "My Closet", "2", new FiltersFragment(),
                new MutableLiveData<Bundle>());
        // With a free-box incentive, the offer's description goes into header_text and the date
        // sentence moves to header_text_second, with a different wording from the plain card.
        assertEquals("Your next box is on us",
                ((TextView) free.findViewById(R.id.expedite_entry_point_header_text)).getText().toString());
        assertEquals("Pick your styles now and get them by " + shippingDay() + ".",
                ((TextView) free.findViewById(R.id.expedite_entry_point_header_text_second)).getText().toString());

        // The closet's next-box launcher taps the card, which opens the collection.
        Intent intent = new Intent(ctx, ClosetNBCActivity.class);
        intent.putExtra("sourceScreenName", "My Closet");
        // setup() runs the activity through create, start and resume, so the launcher can act
        // without further calls.
        ClosetNBCActivity activity = Robolectric.buildActivity(ClosetNBCActivity.class, intent).setup().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        assertNotNull(NbcSession.current(activity).getArguments());
        assertEquals(3, NbcSession.current(activity).requireArguments().getInt("slotSize"));
    }

    @Test
    public void withNothingLeftToPickTheLauncherOpensTheUnavailableScreen() throws Exception {
        session.signIn(NbcSession.MEMBER);
        synchronized (session.backend.state()) {
            // Zeroing every product leaves nothing to pick, which the component reports by
            // answering false.
            for (State.Product p : session.backend.state().data.products) p.inventory = 0;
        }
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(false, eligible(ComponentManager.INSTANCE.getNextBoxCollectionComponent(), ctx, 1));

        Intent intent = new Intent(ctx, ClosetNBCActivity.class);
        intent.putExtra("sourceScreenName", "My Closet");
        ClosetNBCActivity activity = Robolectric.buildActivity(ClosetNBCActivity.class, intent).setup().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCErrorFragment);
        assertEquals(9, NbcSession.current(activity).requireArguments().getInt("ERROR_CODE"));
    }

    @Test
    public void aBoxShippingOnThisDayOfALaterMonthShowsItsWeekdayNotToday() throws Exception {
        session.signIn(NbcSession.MEMBER);
        Calendar today = Calendar.getInstance();
        Calendar ships = Calendar.getInstance();
        // Starts at 28 days so that the matching shipping date is at least four weeks out. Any
        // match on the same day of the month then falls in a later month, and not on today. The
        // loop stops within a month's length. Example: on 15 March before the cut-off, 28 days
        // gives 12 April, and the loop breaks at 31 days with 15 April.
        for (int days = 28; ; days++) {
            synchronized (session.backend.state()) {
                session.backend.state().data.nbc.shipmentDays = days;
            }
            // Copies the computed instant into a calendar in the default zone, so its day of month
            // is read the same way as today's.
            ships.setTime(shipping().getTime());
            if (ships.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) break;
        }
        Context ctx = RuntimeEnvironment.getApplication();
        INextBoxCollectionComponent nbc = ComponentManager.INSTANCE.getNextBoxCollectionComponent();
        assertEquals(true, eligible(nbc, ctx, 1));
        View card = nbc.getEntryPointWithFilter(null, ctx, "My Closet", "2", new FiltersFragment(),
                new MutableLiveData<Bundle>());
        assertEquals("Pick your next box now and get it by " + shippingDay() + ".",
                ((TextView) card.findViewById(R.id.expedite_entry_point_header_text_new)).getText().toString());
    }

    /** The weekday the stand-in ships on: the order cut-off (today's, or tomorrow's once past) plus the shipping days. */
    private String shippingDay() {
        // "EEEE" with Locale.US formats the full English weekday name, such as "Friday", matching
        // the card's wording.
        return new SimpleDateFormat("EEEE", Locale.US).format(shipping().getTime());
    }

    private Calendar shipping() {
        // Works in UTC because the cut-off hour in the state is a UTC hour.
        Calendar cutoff = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        // Cloned before the fields are changed, so now keeps the current instant while cutoff is
        // moved to the cut-off time.
        Calendar now = (Calendar) cutoff.clone();
        synchronized (session.backend.state()) {
            cutoff.set(Calendar.HOUR_OF_DAY, session.backend.state().data.nbc.orderCutoffHourUtc);
            cutoff.set(Calendar.MINUTE, 0);
            cutoff.set(Calendar.SECOND, 0);
            // At or after the cut-off, the order window is tomorrow's; only then is a day added
            // before the shipment days.
            if (!now.before(cutoff)) cutoff.add(Calendar.DATE, 1);
            cutoff.add(Calendar.DATE, session.backend.state().data.nbc.shipmentDays);
        }
        return cutoff;
    }
}
