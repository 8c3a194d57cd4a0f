// Part of the stand-in for the Facebook share dialogs (ShareDialog, MessageDialog), which cannot be
// had here: there is no Facebook composer, so a link is handed to the apps that take a shared text
// (ACTION_SEND), and the activity result comes back under the dialog's request code. This base
// holds the screen a dialog is shown from (a fragment or an activity).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

abstract class LinkShareDialog {

    private final Fragment fragment;
    private final Activity activity;

    LinkShareDialog(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    LinkShareDialog(Activity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    static Intent send(ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        return send;
    }

    void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    Activity host() {
        return fragment != null ? fragment.requireActivity() : activity;
    }
}
