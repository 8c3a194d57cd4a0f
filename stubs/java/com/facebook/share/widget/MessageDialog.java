// Stand-in for the Facebook SDK's MessageDialog, which cannot be had here. There is no Messenger
// composer: show() sends the link as a shared text (ACTION_SEND) to Messenger when it is installed,
// else to a chooser of the apps that take one, started under the message request code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManagerImpl;
import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog {

    private static final String MESSENGER_PACKAGE = "com.facebook.orca";

    private final Fragment fragment;
    private final Activity activity;

    public MessageDialog(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public MessageDialog(Activity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Intent send = ShareIntents.send(content);
        send.setPackage(MESSENGER_PACKAGE);
        Activity host = ShareIntents.activityOf(fragment, activity);
        if (send.resolveActivity(host.getPackageManager()) == null) {
            send.setPackage(null);
            send = Intent.createChooser(send, null);
        }
        ShareIntents.start(fragment, activity, send, CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode());
    }
}
