// Stand-in for the Facebook SDK's MessageDialog, which cannot be had here. There is no Messenger
// composer: show() sends the link as a shared text (ACTION_SEND) to Messenger when it is installed,
// else to a chooser of the apps that take one, started under the message request code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManagerImpl;
import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog extends LinkShareDialog {

    private static final String MESSENGER_PACKAGE = "com.facebook.orca";

    public MessageDialog(Fragment fragment) {
        super(fragment);
    }

    public MessageDialog(Activity activity) {
        super(activity);
    }

    public void show(ShareLinkContent content) {
        Intent send = send(content);
        send.setPackage(MESSENGER_PACKAGE);
        if (send.resolveActivity(host().getPackageManager()) == null) {
            send.setPackage(null);
            send = Intent.createChooser(send, null);
        }
        start(send, CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode());
    }
}
