/*
 * Drives photo and video uploads from the web page to AppServer. onDevice puts real files behind
 * MediaStore rows. writePage opens the KR site, registers the page's upload form through the
 * "jsInterface" JavaScript bridge, then follows write.php and the given link through the
 * WebViewClient. Photo links open ImageListView; the picks go to UploadQueue, which upload() runs
 * until its result dialog. Confirming that dialog makes the page load a javascript: call with the
 * new attachment ids. The tests cover success, a stopped server, a photo that fails on its own, a
 * video pick or cancel, and a device with no video picker.
 */
package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.widget.GridView;

import com.plugin.lib.ScriptInterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import net.solrivo.lib.upload.ImageListView;
import net.solrivo.lib.upload.photo.UploadQueue;
import net.solrivo.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /** A file in the device's MediaStore with the given bytes; returns its content URI. */
    private static Uri onDevice(Uri collection, String name, String mime, String content) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // Robolectric assigns a file path in the DATA column but creates no file. The path is read
        // back, its parent folders are created, and the content is written, so the uploader finds
        // real bytes.
        Uri uri = resolver.insert(collection, values);
        try (Cursor c = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
            c.moveToFirst();
            Path file = Paths.get(c.getString(0));
            Files.createDirectories(file.getParent());
            Files.write(file, content.getBytes());
        }
        return uri;
    }

    /** The main page on a write page whose upload form, posting to the given path, the page has set. */
    private static MainActivity writePage(String uploadPath, String link) {
        MainActivity main = Site.main(Site.KR);
        ScriptInterface js = (ScriptInterface) Site.web(main).getJavascriptInterface("jsInterface");
        // The arguments are the upload URL, the form name, the post id and the post type; "77" and
        // "post" come back as post_ID and post_type on the server's attachments.
        js.setUploadFile(Site.KR + uploadPath, "fwrite", "77", "post");
        // write.php is loaded first, then the link is followed from there, as the page itself
        // would.
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/write.php");
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + link);
        return main;
    }

    /** Runs the upload screen until it shows its first dialog after the progress one. */
    private static void upload(Intent queue) throws Exception {
        Robolectric.buildActivity(UploadQueue.class, queue).setup();
        // ProgressDialog is an AlertDialog, so it is excluded explicitly; otherwise the wait would
        // end as soon as the upload started.
        Site.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    /** The page's write link on a board page, with photos of the given contents on the device picked and sent to the path. */
    private static MainActivity pickPhotosAndUpload(String uploadPath, String... contents) throws Exception {
        for (int i = 0; i < contents.length; i++) {
            // Files are named 0.jpg, 1.jpg and so on, one per content string.
            onDevice(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + ".jpg", "image/jpeg", contents[i]);
        }
        MainActivity main = writePage(uploadPath, "/bbs/photo_write_blank.php");

        Intent pick = shadowOf(main).getNextStartedActivity();
        ImageListView picker = Robolectric.buildActivity(ImageListView.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.image_grid);
        for (int i = 0; i < contents.length; i++) {
            // Selects grid positions 0 to contents.length - 1, one click each.
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.btn_upload).performClick();
        // The upload button starts UploadQueue, and the intent it started drives the upload.
        upload(shadowOf(picker).getNextStartedActivity());
        return main;
    }

    @Test
    public void pickedPhotosAreUploadedAndTheirIdsGoToThePage() throws Exception {
        AppServer server = AppServer.shared();
        // The server is shared and keeps earlier attachments, so new ids are counted from before.
        // With before = 3, two photos get "4,5".
        int before = server.attachments.size();
        MainActivity main = pickPhotosAndUpload("/bbs/upload.php", "photo one", "photo two");

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2개의 사진을 올렸습니다", shadowOf(done).getMessage().toString());
        // Only confirming the result dialog sends the ids to the page, so the looper is idled
        // before the loaded URL is read.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("javascript:media_send_to_lhboard_editor('" + (before + 1) + "," + (before + 2) + "')",
                Site.web(main).getLastLoadedUrl());
        assertEquals("77", server.attachments.get(before + 1).get("post_ID"));
        // Only the prefix is checked, since either photo may end up as the second attachment.
        assertTrue(new String(server.files.get(server.attachments.get(before + 2).get("file"))).startsWith("photo "));
    }

    @Test
    public void failedUploadShowsTheErrorAndVibrates() throws Exception {
        // The server is stopped before any request, so every photo fails.
        AppServer.shared().stop();
        pickPhotosAndUpload("/bbs/upload.php", "photo one", "photo two");

        assertEquals("사진을 올리지 못했습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // A failed upload vibrates for 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void refusedOrUnansweredPhotoShowsTheErrorOnceAndIsNotCounted() throws Exception {
        AppServer.shared();
        // Two failing cases: an empty photo sent to the real upload path, and a photo sent to a
        // path the server does not serve.
        for (String uploadPath : new String[] { "/bbs/upload.php", "/bbs/no-such-upload.php" }) {
            // The dialog list is cleared each round, so the count below covers only that round.
            ShadowDialog.reset();
            MainActivity main = pickPhotosAndUpload(uploadPath, "");
            ShadowLooper.idleMainLooper();

            // Exactly one non-progress dialog may appear for the failed photo.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
            assertEquals("사진을 올리지 못했습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // String.valueOf turns a null last URL into "null", so a page that loaded nothing also
            // passes.
            assertFalse(String.valueOf(Site.web(main).getLastLoadedUrl()).contains("media_send"));
        }
    }

    @Test
    public void pickedVideoIsUploadedAndItsIdGoesToThePage() throws Exception {
        AppServer server = AppServer.shared();
        int before = server.attachments.size();
        Uri video = onDevice(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", "video bytes");
        MainActivity main = writePage("/bbs/upload.php", "/bbs/videos_write_blank.php");
        Intent pick = shadowOf(main).getNextStartedActivity();

        // A cancelled pick must start nothing.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A successful pick returns the video's content URI, which must start the upload screen.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        upload(shadowOf(main).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Map<String, String> kept = server.attachments.get(before + 1);
        assertEquals("video bytes", new String(server.files.get(kept.get("file"))));
        assertEquals("77", kept.get("post_ID"));
        assertEquals("post", kept.get("post_type"));
        // A single video sends one id, with no comma-separated list.
        assertEquals("javascript:media_send_to_videos_post('" + (before + 1) + "')", Site.web(main).getLastLoadedUrl());
    }

    @Test
    public void videoLinkOpensThePickerOrToastsWhenNoneCan() {
        MainActivity main = Site.main(Site.KR);
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/write.php");
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/videos_write_blank.php");
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());

        // With activity checking on, starting an intent that no activity can handle fails, so the
        // app must catch that and show its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/videos_write_blank.php");
        assertEquals("동영상을 선택할 앱이 없습니다", ShadowToast.getTextOfLatestToast());
    }
}
