// Stand-in for the Facebook SDK's ShareDialog, which cannot be had here. There is no Facebook
// composer: show() offers the link to the apps that take a shared text (a chooser of ACTION_SEND),
// started for a result under the share request code. The screen forwards that result to its
// CallbackManager, which reports RESULT_OK as a share, RESULT_CANCELED as a cancel and any other
// code as an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog extends LinkShareDialog {

    /** Extra of a share result Intent naming the post, when the sharing app tells one. */
    public static final String EXTRA_POST_ID = "com.facebook.share.postId";

    public ShareDialog(Fragment fragment) {
        super(fragment);
    }

    public ShareDialog(Activity activity) {
        super(activity);
    }

    public void show(ShareLinkContent content) {
        Intent chooser = Intent.createChooser(send(content), null);
        start(chooser, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException("Share failed with result code " + resultCode));
                        }
                        return true;
                    }
                });
    }
}
