/*
 * Tests the start path from PreMainActivity to MainActivity. The information flag in the
 * Information preferences decides which site loads, and a returning user with a regId is
 * registered on the way. The first page load shows the MyDialog loader and then clears it.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import com.plugin.lib.ScriptInterface;

import net.solrivo.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Runs the gate screen and idles the main looper so its posted hand-off fires. It then asserts
     * that MainActivity was started, builds that activity from the same intent and returns the URL
     * its web view loaded.
     */
    static String launchedUrl() {
        PreMainActivity gate = Robolectric.setupActivity(PreMainActivity.class);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        return shadowOf((WebView) main.findViewById(R.id.main_webview)).getLastLoadedUrl();
    }

    @Test
    public void firstRunOpensServiceUrlAndReturningUserTheEnglishSite() {
        assertEquals("http://app-server.example", launchedUrl());

        // With information set to Y, the same launch path picks the English site instead of the
        // first-run URL.
        RuntimeEnvironment.getApplication().getSharedPreferences("Information", 0)
                .edit().putString("information", "Y").commit();
        assertEquals("http://en.app-server.example", launchedUrl());
    }

    @Test
    public void returningUserWithRegistrationIdRegistersTheAccount() throws Exception {
        AppServer server = AppServer.shared();
        ScriptInterface.regId = "token-returning";
        RuntimeEnvironment.getApplication().getSharedPreferences("Information", 0)
                .edit().putString("information", "Y").commit();
        assertEquals("http://en.app-server.example", launchedUrl());
        // The device entry keyed by the regId shows that registration happened during the launch
        // itself, with no page action.
        assertTrue(server.devices.containsKey("token-returning"));
    }

    @Test
    public void loadingDialogShowsUntilTheFirstPageFinishesAndInfoYesIsKept() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", "").putExtra("alim", "action").putExtra("info", "yes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        WebView web = main.findViewById(R.id.main_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://en.app-server.example", null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(web, "http://en.app-server.example");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reading with a default of N means the assertion fails unless info=yes really wrote Y.
        assertEquals("Y", main.getSharedPreferences("Information", 0).getString("information", "N"));
    }
}
