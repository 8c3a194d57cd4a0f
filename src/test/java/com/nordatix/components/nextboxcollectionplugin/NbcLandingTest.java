/*
 * Opens the next box as a signed-in member and expects the landing to hand over to
 * NBCCollectionFragment. One test also checks the closet list and the landing call in the journal;
 * the other repeats the path under a Turkish default locale.
 */
package com.nordatix.components.nextboxcollectionplugin;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.closet.ui.ClosetNBCActivity;
import com.nordatix.components.nextboxcollectionplugin.ui.NBCCollectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The /closet/dart deep link opens the next-box landing, which decides where the member goes. */
@RunWith(RobolectricTestRunner.class)
public class NbcLandingTest {
    private NbcSession session;

    @Before
    public void setUp() throws Exception {
        session = new NbcSession();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void eligibleMemberGoesOnToTheCollection() throws Exception {
        session.signIn(NbcSession.MEMBER);
        ClosetNBCActivity activity = session.openDart().get();
        NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        // Found by id on the activity once the collection fragment is current.
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.collections_list_recyclerview);
        // The member's five closet garments, as the stand-in's collection call lists them.
        NbcSession.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        synchronized (session.backend.state()) {
            assertTrue(session.backend.state().journal.contains(
                    "PUT /api/nbc/" + session.user.uuid + "/landing cluster=app.android"));
        }
    }

    @Test
    public void aMemberOnATurkishPhoneGoesOnToTheCollection() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            // Under Turkish rules, upper-case "i" is the dotted "İ" and lower-case "I" is the
            // dotless "ı". Any case change made with the default locale therefore alters strings
            // such as "subscriber".
            java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
            synchronized (session.backend.state()) {
                // Set before signIn so the session starts from the changed status.
                session.backend.state().userByEmail(NbcSession.MEMBER).status = "subscriber";
            }
            session.signIn(NbcSession.MEMBER);
            ClosetNBCActivity activity = session.openDart().get();
            NbcSession.pumpUntil(() -> NbcSession.current(activity) instanceof NBCCollectionFragment);
        } finally {
            // Restored in finally so a failure here does not leave later tests running under
            // tr-TR.
            java.util.Locale.setDefault(before);
        }
    }
}
