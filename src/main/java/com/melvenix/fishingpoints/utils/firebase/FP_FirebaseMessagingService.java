/*
 * Handles Firebase Cloud Messaging pushes and token changes. Each message goes to
 * handleDataMessage, which reads the "type" data field: sale start and stop messages pass the
 * whole data map to a new SaleNotificationHelper, and "push_rc" flags the application object to
 * fetch remote config.
 */
package com.melvenix.fishingpoints.utils.firebase;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.utils.SaleNotificationHelper;
import com.melvenix.fishingpoints.utils.push.PushTokenStore;

import java.util.Map;

public class FP_FirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage)
    {
        handleDataMessage(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored before subscribing, and the device rejoins the "all" topic on each
        // new token.
        PushTokenStore.Companion.getInstance(getApplicationContext()).saveToken(token);
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("all");
    }

    private void handleDataMessage(RemoteMessage remoteMessage)
    {
        if(remoteMessage.getData() != null) {

            Map<String,String> data = remoteMessage.getData();

            String type = data.get("type");
            String expires = data.get("expires");
            String deeplink = data.get("deeplink");

            if(type != null) {

                // The type is lowercased first, so "SALE_START" and "sale_start" both match;
                // unknown types fall through every branch and do nothing.
                if(type.toLowerCase().equals("sale_start"))
                    new SaleNotificationHelper(getApplicationContext()).startSale(data);

                if(type.toLowerCase().equals("sale_stop"))
                    new SaleNotificationHelper(getApplicationContext()).stopSale(data);

                // The cast needs the application context to be an AppClass; the flag is only set
                // here and is read elsewhere.
                if (type.toLowerCase().equalsIgnoreCase("push_rc")) {
                    ((AppClass) getApplicationContext()).setFetchRemoteConfig(true);
                }
            }
        }
    }
}
