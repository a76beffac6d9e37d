/*
 * Routes start-up to MainActivity. If the "information" flag in the "Information" preferences is
 * "Y", it calls addAccount when a registration ID is present and opens MainActivity with an empty
 * url. Otherwise it opens MainActivity at the service_url string resource.
 */
package net.solrivo.bfickr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.plugin.lib.ScriptInterface;

public class PreMainActivity extends Activity {
	final String FILENAME = "Information";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		String information = pref.getString("information", "N").toString();

		if (information.equals("Y")) {
			if (!ScriptInterface.regId.equals("")) {
				sif.addAccount(this);
			}
			handler.sendEmptyMessage(0);

		} else {
			handler.sendEmptyMessage(1);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private ScriptInterface sif = new ScriptInterface();

	/**
	 * The handler is created during construction on the main thread, so it handles messages there;
	 * sendEmptyMessage defers the launch until onCreate has returned.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Intent i = new Intent(PreMainActivity.this, MainActivity.class);
			i.putExtra("info", "no");

			switch (msg.what) {
			case 0:
				i.putExtra("url", "");
				i.putExtra("alim", "action");
				break;
			case 1:
				i.putExtra("url", getResources().getString(R.string.service_url));
				i.putExtra("alim", "action");
				break;
			}

			startActivity(i);
			// finish() takes this routing screen off the back stack, so Back from MainActivity
			// does not return here.
			finish();
		}
	};
}
