/*
 * Runs once per process before any activity. It publishes itself through getInstance, which
 * returns null until then, and records whether the build is debuggable. It also initialises the
 * shared ImageLoader that displayImage calls, such as ImageListView's, rely on.
 */
package net.solrivo.lib.upload.photo;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 앱의 Application: Universal Image Loader 를 설정하고, 디버그 빌드인지 알려준다.
 */
public class UILApplication extends Application {
	private static UILApplication instance;
	private boolean isdebug;

	public static UILApplication getInstance() {
		return instance;
	}

	public boolean isIsdebug() {
		return isdebug;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		isdebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
