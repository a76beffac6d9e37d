/*
 * Receives Firebase Cloud Messaging messages; only those with a notification payload open
 * AlimActivity, passing the notification's title and body as the "title" and "messagae" extras
 * that activity reads. Data payloads are only logged.
 */
package net.solrivo.bfickr;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "test";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Intent alimIntent = new Intent(getApplicationContext(), AlimActivity.class);
            alimIntent.putExtra("title",remoteMessage.getNotification().getTitle());
            alimIntent.putExtra("messagae",remoteMessage.getNotification().getBody());


            // A service has no activity task, so NEW_TASK is required to start an activity; with
            // MULTIPLE_TASK each message opens in a task of its own rather than reusing one.
            alimIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(alimIntent);


        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

}
