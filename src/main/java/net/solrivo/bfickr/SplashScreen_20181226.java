/*
 * A splash screen built on AbstractPermissionActivity. getDesiredPermissions and
 * onPermissionDenied give the base class the external-storage write permission to ask for and what
 * to do if it is refused. onReady shows a toast and schedules message 1 on handlerloading 3000 ms
 * later. That handler opens MainActivity with the service URL and closes the splash. initDatas can
 * create an app folder on external storage, and MyDialog is dismissed on pause, destroy and
 * hand-off.
 */
package net.solrivo.bfickr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.plugin.lib.ScriptInterface;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;

import net.solrivo.lib.upload.photo.UILApplication;

public class SplashScreen_20181226 extends AbstractPermissionActivity {

	private static final String TAG = "SplashScreen";

	private ScriptInterface sif = new ScriptInterface();
	TextView _progText;
	boolean _isvchkNet = false;
	RingProgressBar _prog;
	String checkRegid;
	TextView stxt;
	TextView vtxt;
	int goState = 0;
	static int dialog_count;
	String result;

	public static final int LOAD_SUCCESS = 101;


	// VARIABLES
	private Activity _activity;
	private Context _context;
	String nver = "0";

	public static final String vurl = "http://update-check.example/chkversion/";
	MyDialog myDialog;
	private int versionCode;
	private String versionName;
	private String packageName;

	/**
	 * Runs on the main thread. what=0 sends an empty url, what=1 sends R.string.service_url, and
	 * any other value sets only the "back" extra before MainActivity starts.
	 */
	Handler handlerloading = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getSharedPreferences("userData", Context.MODE_PRIVATE);
			Intent intent = new Intent(SplashScreen_20181226.this, MainActivity.class);
			switch (msg.what) {
				case 0:
					intent.putExtra("url", "");
					intent.putExtra("alim", "action");
					intent.putExtra("info", "no");
					break;
				case 1:
					intent.putExtra("url", getResources().getString(R.string.service_url));
					intent.putExtra("alim", "action");
					intent.putExtra("info", "no");
					break;
				default:
					break;
			}
			intent.putExtra("back", "");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
			// Null-checked because the dialog may never have been created.
			if (myDialog != null) {
				myDialog.dismiss();
			}
		}
	};

	@Override
	protected String[] getDesiredPermissions() {
		return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}

	@Override
	protected void onPermissionDenied() {
		// If the permission is refused, a toast is shown and the splash closes, so MainActivity is
		// never opened.
		Toast.makeText(this, R.string.msg_sorry, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}

	@Override
	protected void onReady(Bundle savedInstanceState) {
		setContentView(R.layout.splash);



		// Keeps this activity as both the activity and the context reference.
		_activity = this;
		_context = this;

		//스플래시를 띄우기 위한 toast messgae
		Toast.makeText(this,getResources().getString(R.string.splash_toast), Toast.LENGTH_SHORT).show();

		// The splash stays on screen for three seconds without holding up the main thread;
		// handlerloading's case 1 then opens the service page.
		handlerloading.sendEmptyMessageDelayed(1, 3000);

	}

	/**
	 * When external storage is mounted, makes sure a folder made of netConst.CDIR plus the package
	 * name exists, creating it with mkdirs. The mkdirs result is logged only when debug is on.
	 */
	void initDatas() {
		if (UILApplication.getInstance().isIsdebug())
			Log.d("initDatas=====", "initDatas");

		String sdDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			/* 외장메모리 검사 */
			sdDir = netConst.CDIR + getPackageName() + "/";
			Log.d("initDatas=====", "path :" + sdDir);
			File tempFile = new File(sdDir);

			/* 파일유무체크 */
			if (!tempFile.exists()) {
				boolean first = false;

				try {
					first = tempFile.mkdirs();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				if (UILApplication.getInstance().isIsdebug())
					Log.d("initDatas=0====", sdDir + "<<<initDatas F I R S T>>"
							+ first);
			} else {  //여기서 새로운 경로를 만들어야된다!!
				sdDir = netConst.CDIR + getPackageName();
				tempFile = new File(sdDir);

				/* 파일유무체크 */
				if (!tempFile.exists()) {
					boolean first = tempFile.mkdirs();

					if (UILApplication.getInstance().isIsdebug())
						Log.d("initDatas=1====", sdDir + "<<<initDatas F I R S T>>"
								+ first);
				}
			}
		} else {
			// Without mounted external storage nothing is created; the state is only logged.
			Log.d("initDatas=====", "no ExternalStorage");
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from outliving the visible screen.
		if(myDialog!=null){
			myDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here too, in case it was shown again after pause.
		if(myDialog!=null){
			myDialog.dismiss();
		}
	}
}
