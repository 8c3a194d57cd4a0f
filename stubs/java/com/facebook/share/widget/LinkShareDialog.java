// Part of the stand-in for the Facebook share dialogs (ShareDialog, MessageDialog), which cannot be
// had here: there is no Facebook composer, so a link is handed to the apps that take a shared text
// (ACTION_SEND), and the activity result comes back under the dialog's request code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

final class ShareIntents {

    private ShareIntents() {
    }

    static Intent send(ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        return send;
    }

    static void start(Fragment fragment, Activity activity, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    static Activity activityOf(Fragment fragment, Activity activity) {
        return fragment != null ? fragment.requireActivity() : activity;
    }
}
