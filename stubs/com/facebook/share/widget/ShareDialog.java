// Stand-in for the Facebook SDK's ShareDialog (facebook-share, served only as an AAR). It shares
// links only: the share screen it opens gets the link as its data and answers RESULT_OK (with the
// post's id in EXTRA_POST_ID) or RESULT_CANCELED; any other answer is an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB02;
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_POST_ID = "post_id";

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Share failed"));
                }
            }
        });
    }

    public void show(ShareContent content, Mode mode) {
        activity.startActivityForResult(new Intent(ACTION_SHARE, ((ShareLinkContent) content).getContentUrl()), REQUEST_CODE);
    }
}
