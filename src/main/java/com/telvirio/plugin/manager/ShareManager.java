/*
 * Shares a link, an image URL or a local video through the Facebook share dialog and reports the
 * outcome to a BKListener. One lazily built instance keeps the time of the last accepted call and
 * a CallbackManager shared by every dialog it opens. The host activity must pass its activity
 * results to onActivityResult, which hands them to that CallbackManager. The dialog's callback
 * then fires: it notifies the listener, logs the result and, on success, shows a toast.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.listener.BKListener;
import com.telvirio.share.ShareType;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import log.Logger;

import ui.image.ResourceLookup;

public class ShareManager {
    final String TAG = "ShareManager";

    /**
     * The JVM initializes this holder class once, on the first getInstance call, and that is when
     * the single ShareManager is built.
     */
    private static class SBuilder {
        public static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return SBuilder.INSTANCE;
    }
    /**
     * Milliseconds of the last accepted share call. It starts at 0, so the first call always
     * passes the 3-second check.
     */
    long curTime=0L;

    public synchronized void share(final Activity act, ShareType type, final Uri shareMsg, final BKListener listener) {
        // ignore repeated share requests within 3 seconds
        if (System.currentTimeMillis() - curTime < 3 * 1000) {
            return;
        }
        // The time is stamped before the content check, so a call that shows no dialog still
        // starts a new 3-second window.
        curTime = System.currentTimeMillis();
        // Built once and reused by every later share. Until the first accepted share,
        // onActivityResult finds it null and drops results.
        if (callbackManager == null)
            callbackManager = CallbackManager.Factory.create();
        ShareContent content = null;
        switch (type) {
            case URL:
                content = new ShareLinkContent.Builder().setContentUrl(shareMsg).build();
                break;
            case PIC:
                content = new SharePhotoContent.Builder()
                        .addPhoto(new SharePhoto.Builder().setImageUrl(shareMsg).build()).build();
                break;
            case VIDEO:
                content = new ShareVideoContent.Builder().setVideo(new ShareVideo.Builder().setLocalUrl(shareMsg).build()).build();
                break;
        }
        if (content == null)
            return;
        ShareDialog shareDialog = new ShareDialog(act);
        // Each share gets a new dialog, but all of them register on the shared callbackManager,
        // which routes results back from onActivityResult.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (listener != null)
                    listener.onSuccess("share success");
                // The toast is shown whether or not a listener was given.
                Toast.makeText(act, ResourceLookup.getString(act, "bk_share_success"), Toast.LENGTH_SHORT).show();
                Logger.getInstance().logDebug(TAG, "onSuccess", GsonUtil.getInstance().toJson(result));
            }

            @Override
            public void onCancel() {
                if (listener != null)
                    listener.onFail("share onCancel");
                Logger.getInstance().logDebug(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null)
                    listener.onFail(error.getMessage());
                Logger.getInstance().logDebug(TAG, "onError", error.getMessage());
            }
        });
        shareDialog.show(content);
    }

    public synchronized void share(final Activity act,ShareType type, final ShareContent shareContent) {
    }

    public void init(Application application) {

    }

    CallbackManager callbackManager;
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
