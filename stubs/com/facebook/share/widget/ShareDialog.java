/* Stand-in for the Facebook SDK (not served here): logs in one local user, answers its profile, shares at once and logs app events. */
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the content at once: a link needs its URL, a photo post at least one photo and each its
 * image URL, a video its local URL. The post gets a new id; content without what it needs is an
 * error. The callback hears on the main thread.
 */
public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final List<Uri> uris = new ArrayList<>();
        if (content instanceof SharePhotoContent) {
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) uris.add(photo.getImageUrl());
        } else if (content instanceof ShareVideoContent) {
            ShareVideoContent video = (ShareVideoContent) content;
            uris.add(video.getVideo() == null ? null : video.getVideo().getLocalUrl());
        } else if (content != null) {
            uris.add(content.getContentUrl());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (uris.isEmpty() || uris.contains(null)) {
                callback.onError(new FacebookException("the share content has nothing to share"));
                return;
            }
            String postId = Long.toString(System.currentTimeMillis());
            Log.i("ShareDialog", "shared " + uris + " from " + activity.getLocalClassName() + " as post " + postId);
            callback.onSuccess(new Sharer.Result(postId));
        });
    }
}
