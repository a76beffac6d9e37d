/*
 * Robolectric tests of what the page's jsInterface bridge and the WebViewClient send to the stub
 * AppServer. The bridge tests first set the static ScriptInterface.regId, then check that the
 * server recorded that token against the user or device.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.google.firebase.iid.FirebaseInstanceId;
import com.plugin.lib.ScriptInterface;

import net.solrivo.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void setUserIdReachesTheServiceHostOnly() throws Exception {
        AppServer server = AppServer.shared();
        MainActivity main = Site.main(Site.KR);
        ScriptInterface.regId = "token-setuser";
        ScriptInterface js = (ScriptInterface) Site.web(main).getJavascriptInterface("jsInterface");

        // The first call targets another host, so only the service-host call may land in
        // userTokens. The test waits on that key.
        js.setUserId("http://elsewhere.example/bbs/user_token.php", "mallory");
        js.setUserId(Site.KR + "/bbs/user_token.php", "lee");
        Site.until(() -> server.userTokens.containsKey("lee"));
        assertEquals("token-setuser", server.userTokens.get("lee"));
        assertFalse(server.userTokens.containsKey("mallory"));
    }

    @Test
    public void addAccountRegistersAndReopensMain() throws Exception {
        AppServer server = AppServer.shared();
        MainActivity main = Site.main(Site.KR);
        ScriptInterface.regId = "token-add";
        ScriptInterface js = (ScriptInterface) Site.web(main).getJavascriptInterface("jsInterface");

        // A relative path is enough. The registration is stored in devices under the current
        // token, with the given email.
        js.addAccount("/bbs/register_account.php", "park@example.com");
        assertEquals("park@example.com", server.devices.get("token-add").get("userEmail"));
        // Registering also restarts MainActivity for the same site with info=yes and finishes the
        // current one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("info"));
        assertEquals(Site.KR, next.getStringExtra("url"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void snsLoginPageKeepsAndPostsTheToken() throws Exception {
        AppServer server = AppServer.shared();
        MainActivity main = Site.main(Site.EN);
        WebViewClient client = Site.web(main).getWebViewClient();
        String page = Site.EN + "/bbs/login.php?SNS_chk=google&loginID=choi";
        // Both callbacks are driven by hand for a login page whose query names the SNS provider
        // and the loginID the token is filed under.
        client.onPageStarted(Site.webView(main), page, null);
        client.onPageFinished(Site.webView(main), page);

        // The value saved under fcmToken in the userData preferences must equal the Firebase
        // token, and so must the one the server holds for that loginID.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences("userData", 0).getString("fcmToken", ""));
        assertEquals(token, server.loginTokens.get("choi"));
    }
}
