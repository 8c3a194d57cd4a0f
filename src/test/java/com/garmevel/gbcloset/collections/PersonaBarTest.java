package com.garmevel.gbcloset.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garmevel.gbcloset.login.AppHarness;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.events.PersonaUpdateEvent;
import com.garmevel.gbcloset.collections.objects.response.Persona;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** The persona bar over the grid, and a PersonaUpdateEvent reloading the list. */
@RunWith(RobolectricTestRunner.class)
public class PersonaBarTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.startBackend();
        Browse.signIn(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns null while the grid has no current page yet, so the waits below can poll before the
     * page exists.
     */
    private static View bar(CollectionsActivity activity) {
        View page = CollectionGridTest.currentPage(activity);
        return page == null ? null : page.findViewById(R.id.rl_persona);
    }

    /**
     * Holds the backend state's lock while writing, as every other access to that state in these
     * tests does.
     */
    private void setPersona(String persona) {
        synchronized (backend.state()) {
            backend.state().userByEmail(Browse.EMAIL).persona = persona;
        }
    }

    @Test
    public void barShowsThePersonaAndAnUpdateEventReloadsTheList() throws Exception {
        setPersona("Classic Minimalist");
        CollectionsActivity activity = CollectionGridTest.open("new-arrivals");
        assertTrue(Browse.until(() -> bar(activity) != null && bar(activity).getVisibility() == View.VISIBLE));
        assertEquals("CLASSIC MINIMALIST",
                ((TextView) bar(activity).findViewById(R.id.tv_persona_name)).getText().toString());

        setPersona(null);
        // The event itself carries only enabled=false. The bar should go because the screen
        // reloads and the backend's persona was cleared just before.
        EventBus.getDefault().post(new PersonaUpdateEvent(new Gson().fromJson("{\"enabled\":false}", Persona.class)));
        assertTrue("reloaded", Browse.until(() -> bar(activity).getVisibility() == View.GONE));
    }
}
