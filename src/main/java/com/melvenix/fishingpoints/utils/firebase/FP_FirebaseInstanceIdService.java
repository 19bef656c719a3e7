/*
 * Firebase messaging service that, whenever a new registration token is issued, subscribes this
 * device to the "all" topic.
 */
package com.melvenix.fishingpoints.utils.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class FP_FirebaseInstanceIdService extends FirebaseMessagingService
{
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        FirebaseInstanceId.getInstance().getToken();
        // Runs on every token change, so the topic subscription follows the new token.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("all");
    }
}
