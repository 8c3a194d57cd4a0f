/*
 * Holds a test user's closet as three GarmentSet lists (on hold, at home, atGarmevel) and a
 * HistorySet list, with plain getters and setters that store and return the lists as given.
 */
package com.garmevel.gbcloset.login.PreconditionAccounts;

import java.util.ArrayList;
import java.util.List;

public class ClosetState {

    private List<GarmentSet> onHold;

    private List<GarmentSet> atHome;

    private List<GarmentSet> atGarmevel;

    private List<HistorySet> history;

    /**
     * Leaves all four lists null, so a caller sets only what it needs and the getters return null
     * for the rest.
     */
    public ClosetState() {
        super();

    }

    /**
     * Stores the given lists by reference, and history stays null.
     */
    public ClosetState(List<GarmentSet> atHome, List<GarmentSet> atGarmevel, List<GarmentSet> onHold) {
        super();
        this.atHome = atHome;
        this.atGarmevel = atGarmevel;
        this.onHold = onHold;
    }

    /**
     * Takes the package's own Collection type, not java.util.Collection. Starts the three garment
     * lists as new empty lists, and history stays null.
     */
    public ClosetState(Collection<GarmentSet> atHome, Collection<GarmentSet> atGarmevel,
                       Collection<GarmentSet> onHold) {
        super();
        this.atHome = new ArrayList<>();
        this.atGarmevel = new ArrayList<>();
        this.onHold = new ArrayList<>();
    }

    public List<GarmentSet> getAtGarmevel() {
        return atGarmevel;
    }

    /**
     * Setters take ArrayList while getters return List, so a caller holding only a List has to
     * wrap or cast it to set it back.
     */
    public void setAtGarmevel(ArrayList<GarmentSet> atGarmevel) {
        this.atGarmevel = atGarmevel;
    }

    public List<GarmentSet> getAtHome() {
        return atHome;
    }

    public void setAtHome(ArrayList<GarmentSet> atHome) {
        this.atHome = atHome;
    }

    public List<GarmentSet> getOnHold() {
        return onHold;
    }

    public void setOnHold(ArrayList<GarmentSet> onHold) {
        this.onHold = onHold;
    }

    public List<HistorySet> getHistory() {
        return history;
    }

    public void setHistory(List<HistorySet> history) {
        this.history = history;
    }

    @Override
    public String toString() {
        return "ClosetState [atGarmevel=" + atGarmevel + ", atHome=" + atHome + ", onRack=" + onHold + ", history = " + history + "]";
    }

}
