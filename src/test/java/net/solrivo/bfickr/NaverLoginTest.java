/*
 * Tests the login links handled through the Naver login SDK. Without the search app, the store
 * page opens. With the app installed, the join link leads to the terms page and the login link
 * returns to the site with a login id and token. Without an account on the device, a login page
 * and a retry toast appear.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.nhn.android.naverlogin.OAuthLogin;

import net.solrivo.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NaverLoginTest {

    /**
     * Gives the search package a MAIN/LAUNCHER activity. The store-page test runs without this
     * step.
     */
    private static void installNaverApp() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName naver = new ComponentName("com.nhn.android.search", "com.nhn.android.search.Main");
        pm.addActivityIfNotPresent(naver);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(naver, launcher);
    }

    private static void addNaverAccount(String email) {
        // Uses the SDK's account type, with name and gender stored as account user data.
        Account account = new Account(email, OAuthLogin.ACCOUNT_TYPE);
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(am).addAccount(account);
        am.setUserData(account, "name", "Jung");
        am.setUserData(account, "gender", "F");
    }

    private static String login(String link) throws Exception {
        MainActivity main = Site.main(Site.KR);
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), link);
        // The condition given to Site.until accepts either ending: a shop page, or a site URL
        // carrying loginId.
        Site.until(() -> Site.web(main).getLastLoadedUrl().contains("/mobile/shop/")
                || Site.web(main).getLastLoadedUrl().contains("loginId="));
        return Site.web(main).getLastLoadedUrl();
    }

    @Test
    public void withoutTheNaverAppItsStorePageOpens() {
        MainActivity main = Site.main(Site.KR);
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/naverLogin");
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.nhn.android.search", store.getDataString());
    }

    @Test
    public void memberIsLoggedInAndNewUserGetsTheTerms() throws Exception {
        AppServer server = AppServer.shared();
        installNaverApp();
        addNaverAccount("jung@naver.example");

        // Join goes to the terms page tagged login=naver. Login lands on the site root with
        // loginId and naver_token query fields.
        assertEquals(Site.KR + "/mobile/shop/m_terms.php?login=naver", login(Site.KR + "/bbs/naverJoin"));
        assertTrue(login(Site.KR + "/bbs/naverLogin").startsWith(Site.KR + "?loginId=naver_jung&naver_token="));
        // The server filed the device account's email under the same member id that the login URL
        // carried.
        assertEquals("naver_jung", server.naverMembers.get("jung@naver.example"));
    }

    @Test
    public void withoutANaverAccountTheLoginPageOpensWithAToast() throws Exception {
        installNaverApp();
        // With the app installed but no account, the shop login page opens and the retry toast is
        // shown.
        assertEquals(Site.KR + "/mobile/shop/m_login.php", login(Site.KR + "/bbs/naverLogin"));
        assertEquals("다시 시도해주세요", ShadowToast.getTextOfLatestToast());
    }
}
