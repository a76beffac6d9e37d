/*
 * Gates a subclass's startup on runtime permissions. The creation Bundle is kept in state, so
 * onReady gets the same saved state whether it runs at once or after the permission dialog
 * answers.
 */
package net.solrivo.bfickr;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * 만들어질 때 getDesiredPermissions() 를 요청하고, 모두 허락되면 onReady, 거절되면 onPermissionDenied 를 부른다.
 */
public abstract class AbstractPermissionActivity extends Activity {
	private static final int REQUEST_PERMISSION = 1001;
	private Bundle state;

	protected abstract String[] getDesiredPermissions();

	protected abstract void onPermissionDenied();

	protected abstract void onReady(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		state = savedInstanceState;
		if (hasAllPermissions(getDesiredPermissions())) {
			onReady(state);
		} else {
			// requestPermissions here is the Activity method, so this path needs API 23 or later.
			requestPermissions(getDesiredPermissions(), REQUEST_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_PERMISSION) {
			return;
		}
		// An empty grantResults, as when the request is interrupted, counts as denied. Otherwise
		// every entry must be granted for onReady to run.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			onReady(state);
		} else {
			onPermissionDenied();
		}
	}

	/**
	 * An empty array returns true, so onReady runs without asking.
	 */
	private boolean hasAllPermissions(String[] perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
