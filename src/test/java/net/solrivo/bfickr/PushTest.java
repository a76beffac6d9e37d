/*
 * Checks both push paths from delivery to what the user sees. The FCM test starts
 * FireBaseMessagingService with a notification-style intent, then replays the activity start it
 * recorded to build the AlimActivity popup. It checks the popup text, the one posted notification,
 * a badge broadcast, the notification's tap target, and that closing the popup also clears the
 * notification. The GCM test passes registration and receive intents through gcm(), switching the
 * "push_onoff" preference between messages.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.plugin.lib.ScriptInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow lists every notification the app has posted, so the test can count them and read
     * them back.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static String text(AlimActivity popup) {
        return ((TextView) popup.findViewById(R.id.msgView)).getText().toString();
    }

    @Test
    public void fcmMessageGivesPopupAndNotificationThatCloseTogether() {
        // The title and body travel under the "gcm.notification." keys, the form in which a
        // notification payload reaches the service as intent extras.
        Intent message = new Intent().putExtra("from", "sender")
                .putExtra("gcm.notification.title", "Sale").putExtra("gcm.notification.body", "Half price today");
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
        // Robolectric only records activity starts, so the popup is built from the intent the
        // service started.
        Intent open = shadowOf(app).getNextStartedActivity();
        AlimActivity popup = Robolectric.buildActivity(AlimActivity.class, open).setup().get();

        assertEquals("Half price today", text(popup));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Half price today", shadowOf(shown.get(0)).getContentText().toString());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked; the -1 default tells a missing badge_count apart
        // from the expected 0.
        assertEquals(0, broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));

        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, so building
        // an activity from it acts as a tap.
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("Half price today", text(Robolectric.buildActivity(AlimActivity.class, tapped).setup().get()));

        // One click on the popup's close button must both cancel all notifications and finish the
        // popup.
        popup.findViewById(R.id.btn_close).performClick();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(popup.isFinishing());
    }

    /** Hands the intent to the GCM service and waits until it has handled it. */
    private static void gcm(Intent intent) throws InterruptedException {
        // get() returns the service instance so its shadow can be polled. IntentService handles
        // the intent on a worker thread and stops itself afterwards, so waiting for that stop
        // means onHandleIntent has finished.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        Site.until(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void gcmKeepsTheRegistrationAndShowsMessagesWhilePushIsOn() throws Exception {
        gcm(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "gcm-reg-1"));
        assertEquals("gcm-reg-1", ScriptInterface.regId);

        // commit() writes synchronously, so the service sees push turned off before the muted
        // message arrives.
        app.getSharedPreferences("tkdsetting", 0).edit().putString("push_onoff", "0").commit();
        gcm(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message", "muted").putExtra("url", "u"));
        app.getSharedPreferences("tkdsetting", 0).edit().putString("push_onoff", "1").commit();
        gcm(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message", "Order shipped").putExtra("url", "u"));

        // getNextStartedActivity returns the earliest start not yet read, so had the muted message
        // opened a popup, this would return "muted" and the check would fail.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("Order shipped", text(Robolectric.buildActivity(AlimActivity.class, open).setup().get()));
    }
}
