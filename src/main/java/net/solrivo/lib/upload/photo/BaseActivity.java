/*
 * Base for activities, giving each subclass the process-wide ImageLoader singleton through a
 * protected field.
 */
package net.solrivo.lib.upload.photo;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
