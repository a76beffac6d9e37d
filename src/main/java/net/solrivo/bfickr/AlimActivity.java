/*
 * Shows a pushed message full-screen, even over the lock screen, and mirrors it as a system
 * notification. onCreate reads the title and text from the "title" and "messagae" extras, stamps
 * the current time and posts the notification under ID 0. The close button cancels that same ID
 * and sets the shared VariableHandler.AppLive flag back to false after onCreate set it true.
 * Tapping the notification reopens this activity with the same extras.
 */
package net.solrivo.bfickr;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlimActivity extends Activity {

	public static final String CHANNEL_ID = "Alim";
	private TextView tv;
	private TextView time;
	private String loadUrl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        i77_lib.update_badge(this,false);
        
        // These flags let the activity show above the keyguard, dismiss it, turn the screen on and
        // keep it on while the message is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
 
        // requestWindowFeature must run before setContentView, or Android throws when a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alim);

        // The time shown is when this activity opened, not when the message was sent, formatted as
        // year-month-day and 24-hour hour:minute.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strTime = sdfNow.format(new Date(System.currentTimeMillis()));
        time = findViewById(R.id.msgTime);
        time.setText(strTime);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        final String content = intent.getStringExtra("messagae");

        tv = findViewById(R.id.msgView);
        tv.setTextColor(Color.BLACK);
        tv.setText(content);
        // This runs on every creation, including one started from the notification itself, so
        // reopening re-posts it; the fixed ID 0 makes it replace the earlier one instead of
        // stacking.
        sendNotification(title, content);

        VariableHandler.AppLive = true;
        addListenerOnButton();
        

        
    }

    private void sendNotification(String title, String content) {
        Intent intent = new Intent(this, AlimActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("messagae", content);
        // Request code 0 with FLAG_UPDATE_CURRENT: the one PendingIntent carries the latest
        // message, so tapping reopens this activity with it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.push_icon)
                        .setTicker(content)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(title)
                        .setContentText(content)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			
		// Oreo를 대처하기 위한 방법
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// getNotificationChannel returns null until the channel exists, so it is created only
			// on the first call on Android 8.0 and later.
			NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
			if (channel == null) {
				channel = new NotificationChannel(CHANNEL_ID, "Whatever", NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(channel);
			}
		}
			
        // ID 0 is shared with the cancel in the close button; changing one without the other
        // leaves the notification behind.
        notificationManager.notify(0/* ID of notification */, notificationBuilder.build());
    }
    
    public void addListenerOnButton() {

		ImageButton imgButton = findViewById(R.id.btn_close);

		imgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				VariableHandler.AppLive = false;
				NotificationManager notificationManager =
		                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(0);
				finish();
				onBackPressed();
			}

		});

	}
    
}
