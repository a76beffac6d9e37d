/*
 * Robolectric tests of MainActivity's web view: where each kind of link goes, document and
 * long-pressed image downloads from the stub AppServer, the back key and menu, Google sign-in
 * posts, and JavaScript dialogs with full-screen video. The tests call the view's clients directly
 * and read results from shadows, such as started intents, dialogs, toasts, broadcasts and the last
 * URL loaded.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.iid.FirebaseInstanceId;
import com.plugin.lib.ScriptInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.solrivo.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Keeps what the page posts, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Both stay null until the page posts, so a null postedUrl means nothing was sent.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = new String(data);
        }
    }

    /**
     * Returns the activity the link started, or null when the web view kept the link. Reading it
     * also takes it off the started list, so each call sees only its own intent.
     */
    private static Intent follow(MainActivity main, String link) {
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), link);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Downloads show a ProgressDialog, which is also an AlertDialog. The wait skips it to reach
     * the next real prompt.
     */
    private static AlertDialog dialogOtherThanProgress() throws InterruptedException {
        Site.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pageLinksGoWhereTheirKindLeads() {
        MainActivity main = Site.main(Site.KR);
        // A page on the same site starts nothing and is loaded in place.
        assertNull(follow(main, Site.KR + "/bbs/board.php"));
        assertEquals(Site.KR + "/bbs/board.php", Site.web(main).getLastLoadedUrl());

        // Each scheme maps to its own intent: tel dials, sms becomes smsto, mailto goes through a
        // chooser, geo passes through, and an .mp4 link plays with a video type.
        assertEquals(Intent.ACTION_DIAL, follow(main, "tel:0212345678").getAction());
        assertEquals("smsto:01012345678", follow(main, "sms:01012345678").getDataString());
        assertEquals(Intent.ACTION_CHOOSER, follow(main, "mailto:help@example.com").getAction());
        assertEquals("geo:37.5,127.0", follow(main, "geo:37.5,127.0").getDataString());
        assertEquals("video/*", follow(main, Site.KR + "/media/clip.mp4").getType());
        // While the package the link names is not installed, the store page opens. Once
        // installPackage adds it, the original link is handed over unchanged.
        assertEquals("market://details?id=com.kakao.talk", follow(main, "kakaolink://send?msg=1").getDataString());
        PackageInfo kakao = new PackageInfo();
        kakao.packageName = "com.kakao.talk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kakao);
        assertEquals("kakaolink://send?msg=1", follow(main, "kakaolink://send?msg=1").getDataString());
        // A share=twitter query opens a store page instead of loading the page.
        assertEquals("https://play.google.com/store/apps/details?id=com.twitter.android",
                follow(main, Site.KR + "/bbs/view.php?share=twitter").getDataString());
        // The nomobile query and any other host both leave the app for a browser, with a text/html
        // type.
        assertEquals("text/html", follow(main, Site.KR + "/intro.php?nomobile").getType());
        Intent browser = follow(main, "http://elsewhere.example/page");
        assertEquals("http://elsewhere.example/page", browser.getDataString());
        assertEquals("text/html", browser.getType());

        // The static phoneNumber is appended as phoneNum when the stamp list page is followed.
        ScriptInterface.phoneNumber = "01012345678";
        follow(main, Site.KR + "/stamp/stamp/stamp_list.php");
        assertEquals(Site.KR + "/stamp/stamp/stamp_list.php?phoneNum=01012345678", Site.web(main).getLastLoadedUrl());
    }

    @Test
    public void documentLinkIsSavedAndOpenedOrTheViewerIsOffered() throws Exception {
        AppServer server = AppServer.shared();
        server.files.put("guide.pdf", "%PDF-1.4 guide".getBytes());
        server.files.put("form.hwp", "HWP form".getBytes());
        MainActivity main = Site.main(Site.KR);

        // The PDF link starts nothing at once. The file is fetched in the background and the
        // viewer intent comes later, hence the wait.
        assertNull(follow(main, Site.KR + "/files/guide.pdf"));
        Intent[] viewer = new Intent[1];
        Site.until(() -> (viewer[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The file is saved under Download/movieapp on external storage and opened by file URI,
        // with application/pdf as the type.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/movieapp/guide.pdf");
        assertEquals(Uri.fromFile(saved), viewer[0].getData());
        assertEquals("application/pdf", viewer[0].getType());
        assertEquals("%PDF-1.4 guide", new String(Files.readAllBytes(saved.toPath())));
        ShadowLooper.idleMainLooper();
        // Idling lets the posted dialog updates run. The max equals the saved byte count, 14 for
        // the served text.
        assertEquals(saved.length(), ((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).getMax());

        follow(main, Site.KR + "/files/form.hwp");
        // The .hwp file has no viewer installed here, so an install offer appears instead of a
        // viewer intent. Yes then opens the viewer's store page.
        AlertDialog offer = dialogOtherThanProgress();
        assertEquals("한글 뷰어가 없습니다. 설치하시겠습니까?", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=kr.co.hancom.hancomviewer.androidmarket",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void longPressOnAnImageSavesItIntoDcim() throws Exception {
        AppServer server = AppServer.shared();
        byte[] image = "PNG cat".getBytes();
        server.files.put("cat.png", image);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        MainActivity main = Site.main(Site.KR);
        WebView web = Site.webView(main);
        // An IMAGE_TYPE hit result with the image URL is what the context menu is built from.
        Site.web(main).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, Site.KR + "/files/cat.png"));

        ContextMenu menu = new ContextMenuBuilder(main);
        shadowOf(web).getOnCreateContextMenuListener().onCreateContextMenu(menu, web, null);
        assertEquals("저장", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // The save runs in the background, and the success toast marks its end.
        Site.until(() -> "이미지를 저장했습니다".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.png");
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be a media scan of the saved file, so the file shows in the
        // gallery.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    /** BACK pressed and released, as the device sends it. */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyWalksHistoryThenAsksToExitAndHomeReopensMain() {
        MainActivity main = Site.main(Site.KR + "/bbs/board.php");
        // With history, one BACK press calls goBack once.
        Site.web(main).setCanGoBack(true);
        pressBack(main);
        assertEquals(1, Site.web(main).getGoBackInvocations());

        // At the site root, BACK asks to exit even though canGoBack is still true. No leaves the
        // activity running.
        Site.webView(main).loadUrl(Site.KR + "/");
        pressBack(main);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("종료", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());

        // A fresh page with no history also asks first. Only Yes finishes the activity.
        MainActivity noHistory = Site.main(Site.KR + "/bbs/board.php");
        pressBack(noHistory);
        assertFalse(noHistory.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(noHistory.isFinishing());

        MainActivity page = Site.main(Site.KR + "/bbs/board.php");
        // Menu item 1 restarts MainActivity with an empty url and info=yes, and finishes this one.
        shadowOf(page).clickMenuItem(1);
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals("", home.getStringExtra("url"));
        assertEquals("yes", home.getStringExtra("info"));
        assertTrue(page.isFinishing());
    }

    /**
     * Follows /bbs/<link>.php on the given site and expects a Google sign-in request for a result.
     * It answers with an account carrying id-token, or with a cancel and no data. It returns the
     * shadow that recorded any post.
     */
    private static PostRecordingWebView signIn(String site, String link, boolean chooseAccount) {
        MainActivity main = Site.main(site);
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), site + "/bbs/" + link + ".php");
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Auth.GoogleSignInApi.ACTION_SIGN_IN, ask.intent.getAction());
        Intent account = new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-1").putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "id-token");
        shadowOf(main).receiveResult(ask.intent, chooseAccount ? Activity.RESULT_OK : Activity.RESULT_CANCELED, chooseAccount ? account : null);
        ShadowLooper.idleMainLooper();
        return Shadow.extract(Site.webView(main));
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void googleSignInPostsTheTokensToThatSite() {
        // Expected body: the Google ID token and the device's Firebase token as form fields, in
        // that order.
        String data = "google_token=id-token&fcm_token=" + FirebaseInstanceId.getInstance().getToken();
        PostRecordingWebView kr = signIn(Site.KR, "googleLogin", true);
        assertEquals(Site.KR + "/bbs/login_check_google.php", kr.postedUrl);
        assertEquals(data, kr.postedData);
        // The post goes to the site the flow started on, and googleJoin uses the _reg endpoint.
        // Cancelling posts nothing.
        assertEquals(Site.EN + "/bbs/login_check_google.php", signIn(Site.EN, "googleLogin", true).postedUrl);
        assertEquals(Site.KR + "/bbs/login_check_google_reg.php", signIn(Site.KR, "googleJoin", true).postedUrl);
        assertNull(signIn(Site.KR, "googleLogin", false).postedUrl);
    }

    @Test
    public void jsDialogsAndFullScreenVideo() {
        MainActivity main = Site.main(Site.KR);
        WebChromeClient chrome = Site.web(main).getWebChromeClient();
        JsResult alert = new JsResult(result -> { });
        chrome.onJsAlert(Site.webView(main), Site.KR, "saved", alert);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("saved", shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(result -> { });
        chrome.onJsConfirm(Site.webView(main), Site.KR, "delete?", confirm);
        // No on a confirm cancels the result; Yes confirms it without cancelling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());

        JsResult ok = new JsResult(result -> { });
        chrome.onJsConfirm(Site.webView(main), Site.KR, "delete?", ok);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ok.getResult());
        assertFalse(((ShadowJsResult) Shadow.extract(ok)).wasCancelled());

        View video = new View(main);
        boolean[] hidden = new boolean[1];
        // The video is wrapped in a holder attached to the window's decor view, and
        // FLAG_FULLSCREEN is set while it shows.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        View holder = (View) video.getParent();
        assertSame(main.getWindow().getDecorView(), holder.getParent());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Hiding detaches the holder, runs the callback passed at show time and clears the
        // full-screen flag.
        chrome.onHideCustomView();
        assertNull(holder.getParent());
        assertTrue(hidden[0]);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
