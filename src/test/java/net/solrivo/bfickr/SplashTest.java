/*
 * Checks that each splash screen waits, shows its wait toast, finishes, and starts the next screen
 * with its site's URL in the "url" extra. openedUrl advances the main looper by three seconds so
 * the delayed step runs. Splash and SplashScreen go to the EN site; SplashScreen_20181226 goes to
 * the KR site once storage permission is granted. If that permission is refused, it shows a toast
 * and closes.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static String openedUrl(Activity splash) {
        // Nothing may finish before the delay has passed.
        assertFalse(splash.isFinishing());
        // Advances the looper clock by three seconds so the delayed move to the next screen runs.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("잠시만 기다려 주세요", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void splashScreensOpenMainOnTheirSite() {
        assertEquals(Site.EN, openedUrl(Robolectric.setupActivity(Splash.class)));
        assertEquals(Site.EN, openedUrl(Robolectric.setupActivity(SplashScreen.class)));
        // The permission is granted before the third screen is set up, so no request interrupts
        // its delayed start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Site.KR, openedUrl(Robolectric.setupActivity(SplashScreen_20181226.class)));
    }

    @Test
    public void refusedStoragePermissionToastsAndCloses() {
        SplashScreen_20181226 splash = Robolectric.setupActivity(SplashScreen_20181226.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Replays the screen's own request code and permissions with a denial, as the system would
        // after the user refuses.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("저장소 권한이 없어 앱을 실행할 수 없습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
