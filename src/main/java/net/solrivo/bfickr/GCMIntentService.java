/*
 * Handles the GCM lifecycle. The registration ID is stored in the static ScriptInterface.regId,
 * where PreMainActivity checks it. Each incoming message with both "message" and "url" extras
 * opens AlimActivity, but only while the "push_onoff" value in the "tkdsetting" preferences is
 * "1". The service runs in the foreground from creation.
 */
package net.solrivo.bfickr;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.plugin.lib.ScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	// TODO : 푸시로 발송되는 Project ID이다. 프로젝트별로 값을 삽입하면 됩니다.
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	private static final String TAG = "===GCMIntentService===";

	String c2dm_msg = null;

	@Override
    public void onCreate() {
		super.onCreate();

		/* 초기 노티생성 */
		startForeground(1, new Notification());

    }


	public GCMIntentService() {
		// The base class is given the sender ID held in SENDER_ID.
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		ScriptInterface.regId = regId;
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

        Log.i(TAG, "CONTEXT : = " + context + "");

		Bundle extras = intent.getExtras();
        // A message lacking either the text or the url is dropped without notice.
        if( extras.getString("message") != null && extras.getString("url") != null)
		{
            String isSend = "";
            if(extras != null)
                isSend = extras.getString("sendflag") == null ? "" :extras.getString("sendflag");

            // sendflag is only printed; it does not change what happens next.
            System.out.println("sendflag =======> " + isSend);

                SharedPreferences prefs = getSharedPreferences("tkdsetting", Context.MODE_PRIVATE);
                // A missing setting counts as "1", so pushes show until another value is stored;
                // any value but "1" suppresses them.
                String pushOnOff = prefs.getString("push_onoff","1").toString();

                if (pushOnOff.equals("1")) {
                    if(extras != null)
                    {
                        try {
                            JSONObject object = new JSONObject().put("event", "message").put("message",extras.getString("message"));

                            Intent alimIntent = new Intent(context,AlimActivity.class);
                            // The text goes under "messagae", the key that AlimActivity reads.
                            alimIntent.putExtra("messagae",extras.getString("message"));
                            // AlimActivity reads only "title" and "messagae", so from this path it
                            // gets no title and does not use "url".
                            alimIntent.putExtra("url",extras.getString("url"));

                            alimIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            context.startActivity(alimIntent);

                        } catch (JSONException e) {}
                    }
                }
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {

	}

	public void onReceive(Context context, Intent intent) {
	}
}
