/*
 * Wraps a Persona in an event object. The superclass is built with null, so the Persona is the
 * only payload that readers get.
 */
package com.garmevel.gbcloset.collections.events;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.collections.objects.response.Persona;

/**
 * Event carrying an updated Persona
 */
public class PersonaUpdateEvent extends EventBusEvents {
    private Persona mPersona;

    public PersonaUpdateEvent(Persona persona) {
        super(null);
        this.mPersona = persona;
    }
    public Persona getPersona() {
        return mPersona;
    }
}
