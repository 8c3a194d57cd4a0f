// Stand-in for Play Core's InstallStateUpdatedListener (com.google.android.play.core.install), which
// cannot be had here: told of each change of an update's install state.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
