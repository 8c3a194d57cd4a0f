/*
 * Groups in-app browser events; the nested OnUrlChanged is an immutable holder whose fields are
 * set only in its constructor. It carries the original, current and previous URLs plus an integer
 * naming where the click came from.
 */
package com.garmevel.gbcloset.collections.events;

public class InAppBrowserEvent {

	public static class OnUrlChanged {
		private String	lastUrl;
		private String	originalUrl;
		private String	currentUrl;
		private int		clickFromID;

		public OnUrlChanged(int clickFrom, String originalUrl, String currentUrl, String lastUrl) {
			this.lastUrl = lastUrl;
			this.originalUrl = originalUrl;
			this.currentUrl = currentUrl;
			this.clickFromID = clickFrom;
		}

		public String getOriginalUrl() {
			return originalUrl;
		}

		public String getLastUrl() {
			return lastUrl;
		}

		public String getCurrentUrl() {
			return currentUrl;
		}

		public int getClickFromID() {
			return clickFromID;
		}
	}
}
