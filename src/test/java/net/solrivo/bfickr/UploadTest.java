package net.solrivo.bfickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.widget.GridView;

import com.plugin.lib.ScriptInterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.solrivo.lib.upload.ImageListView;
import net.solrivo.lib.upload.photo.UploadQueue;
import net.solrivo.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /** The page's write link on a board page, with two photos on the device picked and sent. */
    private static MainActivity pickTwoPhotosAndUpload() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : new String[] { "one.jpg", "two.jpg" }) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
                c.moveToFirst();
                Path photo = Paths.get(c.getString(0));
                Files.createDirectories(photo.getParent());
                Files.write(photo, ("photo " + name).getBytes());
            }
        }

        MainActivity main = Site.main(Site.KR);
        ScriptInterface js = (ScriptInterface) Site.web(main).getJavascriptInterface("jsInterface");
        js.setUploadFile(Site.KR + "/bbs/upload.php", "fwrite", "77", "post");
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/write.php");
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/photo_write_blank.php");

        Intent pick = shadowOf(main).getNextStartedActivity();
        ImageListView picker = Robolectric.buildActivity(ImageListView.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.image_grid);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        picker.findViewById(R.id.btn_upload).performClick();

        Intent queue = shadowOf(picker).getNextStartedActivity();
        Robolectric.buildActivity(UploadQueue.class, queue).setup();
        Site.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return main;
    }

    @Test
    public void pickedPhotosAreUploadedAndTheirIdsGoToThePage() throws Exception {
        AppServer server = AppServer.shared();
        int before = server.attachments.size();
        MainActivity main = pickTwoPhotosAndUpload();

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2개의 사진을 올렸습니다", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("javascript:media_send_to_lhboard_editor('" + (before + 1) + "," + (before + 2) + "')",
                Site.web(main).getLastLoadedUrl());
        assertEquals("77", server.attachments.get(before + 1).get("post_ID"));
        assertTrue(new String(server.files.get(server.attachments.get(before + 2).get("file"))).startsWith("photo "));
    }

    @Test
    public void failedUploadShowsTheErrorAndVibrates() throws Exception {
        AppServer.shared().stop();
        pickTwoPhotosAndUpload();

        assertEquals("사진을 올리지 못했습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void videoLinkOpensThePickerOrToastsWhenNoneCan() {
        MainActivity main = Site.main(Site.KR);
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/write.php");
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/videos_write_blank.php");
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Site.web(main).getWebViewClient().shouldOverrideUrlLoading(Site.webView(main), Site.KR + "/bbs/videos_write_blank.php");
        assertEquals("동영상을 선택할 앱이 없습니다", ShadowToast.getTextOfLatestToast());
    }
}
