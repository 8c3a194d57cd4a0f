// Stand-in for Play Core's InstallStatus (com.google.android.play.core.install.model), which cannot
// be had here: the states of an update's download and install.
package com.google.android.play.core.install.model;

public final class InstallStatus {

    public static final int UNKNOWN = 0;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
