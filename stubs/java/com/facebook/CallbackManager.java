// Stand-in for the Facebook SDK's CallbackManager, which cannot be had here. The screen forwards its
// activity results here; the ones whose request code a login or share dialog registered are handed
// to that dialog's callback.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns whether the result belonged to a registered callback. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
