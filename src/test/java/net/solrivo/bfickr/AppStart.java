/*
 * Walks the launch chain as a user would, starting from the launcher intent. Each started activity
 * is built and set up, then the main looper is idled so posted work can start the next one. The
 * loop ends when an activity starts nothing.
 */
package net.solrivo.bfickr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app under Robolectric, its host here: `mvn test -Dtest=AppStart` (README). */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("screen opened: " + type.getSimpleName());
            next = shadowOf(screen).getNextStartedActivity();
        }
        // The last screen opened is expected to hold main_webview. Its loaded URL is only printed,
        // not asserted.
        WebView web = screen.findViewById(R.id.main_webview);
        System.out.println("URL loaded: " + shadowOf(web).getLastLoadedUrl());
    }
}
