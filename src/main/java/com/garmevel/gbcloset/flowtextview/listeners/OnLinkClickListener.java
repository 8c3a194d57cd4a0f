/*
 * Callback that receives the link string of a clicked link.
 */
package com.garmevel.gbcloset.flowtextview.listeners;

public interface OnLinkClickListener {
    public void onLinkClick(String link);
}
