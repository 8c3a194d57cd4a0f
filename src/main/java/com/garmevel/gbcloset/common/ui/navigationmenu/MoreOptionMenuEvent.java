/*
 * Event-bus message telling subscribers that the more-options menu opened or closed, given as one
 * of the two int constants below.
 */
package com.garmevel.gbcloset.common.ui.navigationmenu;

import com.garmevel.gbcloset.EventBusEvents;

public class MoreOptionMenuEvent extends EventBusEvents {
	
	public static final int MENU_OPNENED = 0;
	public static final int MENU_CLOSED = 1;

	private int mEventType;
	
	public MoreOptionMenuEvent(int eventType) {
		super(null);
		mEventType = eventType;
	}
	
	public int getEventType() {
		return mEventType;
	}
}
