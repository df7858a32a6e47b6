/*
 * Receives Firebase Cloud Messaging callbacks and logs each incoming message, serialized to JSON,
 * and each new registration token under the "bokesdk" tag, then hands both to the base service.
 */
package com.telvirio.ui.service;

import android.util.Log;

import com.telvirio.assistlib.utils.GsonUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class DoKiFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("bokesdk", "onMessageReceived=" + GsonUtil.getInstance().toJson(remoteMessage));
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        Log.d("bokesdk", "onNewToken=" + token);
        super.onNewToken(token);
    }
}
