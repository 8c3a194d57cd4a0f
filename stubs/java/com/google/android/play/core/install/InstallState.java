// Stand-in for Play Core's InstallState (com.google.android.play.core.install), which cannot be had
// here: the install status of an update, as reported to InstallStateUpdatedListener.
package com.google.android.play.core.install;

public class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
