/*
 * Points https requests at the KR test site, keeping only their path and query, so UpdateCheck's
 * store lookup reaches AppServer. installedAs overrides the installed versionName, then opens
 * MainActivity on the KR site. The first test waits for the update dialog the app shows at start,
 * taps its positive button, and expects the market page for the package. The second runs
 * UpdateCheck directly: version "2.0" must give no dialog and "1.2.3" must give one.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solvefen.check.UpdateCheck;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import net.solrivo.stub.AppServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** Sends the store's https pages to the stand-in server's store page. */
    @BeforeClass
    public static void storeOnTheStandInServer() {
        try {
            // Returning null for other protocols keeps their default handlers. For https, only
            // u.getFile() is kept, so the original host is dropped.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL(Site.KR + u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this JVM
        }
    }

    /** The app with the given versionName, or the manifest's own when null. */
    private static MainActivity installedAs(String version) throws IOException {
        AppServer.shared();
        Context app = RuntimeEnvironment.getApplication();
        // Changes the version that the PackageManager reports for this package; passing null
        // leaves the manifest's version.
        if (version != null) shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        return Site.main(Site.KR);
    }

    @Test
    public void newerStoreVersionOffersTheStorePageToTheAppAsShipped() throws Exception {
        MainActivity main = installedAs(null);
        // The check that MainActivity starts finishes in the background, so the main looper is
        // pumped until its dialog appears.
        Site.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=net.solrivo.bfickr", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionsAreComparedPartByPart() throws Exception {
        MainActivity main = installedAs("2.0");
        // run() is called on the test thread, so the check is done before the looper is idled to
        // show any dialog.
        new UpdateCheck(main).run();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each installedAs call builds a new MainActivity, so this check uses the newly set
        // version.
        main = installedAs("1.2.3");
        new UpdateCheck(main).run();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
