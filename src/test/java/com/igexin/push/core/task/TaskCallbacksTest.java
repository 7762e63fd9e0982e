/*
 * Calls the result callbacks of ImageDownloadTask, BiUploadTask and IdcConfigTask directly,
 * without any request. It checks three effects: the icon file the download saves, the upload's
 * success flag, and the refresh time the IDC task stamps when it fails.
 */
package com.igexin.push.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.bean.PushActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// the request methods and keys are hidden (""), so the callbacks are driven with the bodies a server would send
@RunWith(RobolectricTestRunner.class)
public class TaskCallbacksTest {
    @Test
    public void downloadedIconIsSavedAndHandedBack() throws Exception {
        // The directory ends in a separator, so the saved path is just imageDir plus the name
        // "icon", as checked below.
        CoreConfig.imageDir = Files.createTempDirectory("img").toString() + File.separator;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 1x1 PNG is made, so the downloaded bytes decode as an image.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PushActionConfig config = new PushActionConfig();
        BaseActionBean[] got = new BaseActionBean[1];
        ImageDownloadTask task = new ImageDownloadTask("http://127.0.0.1/", "icon", "t", config, ImageDownloadTask.TYPE_ICON,
                new ImageDownloadCallback() {
                    @Override
                    public void onSuccess(BaseActionBean actionBean) {
                        got[0] = actionBean;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        // The PNG is fed straight to onSuccess. The callback must get back the same config, with
        // extra set to the file it wrote.
        task.onSuccess(png.toByteArray());
        assertSame(config, got[0]);
        assertEquals(CoreConfig.imageDir + "icon", config.extra);
        assertTrue(new File(config.extra).exists());
    }

    @Test
    public void uploadAnswerMarksSuccessAndIdcFailureIsTimed() throws Exception {
        BiUploadTask upload = new BiUploadTask("http://127.0.0.1/", new byte[]{1});
        // A JSON object with the empty key, as a server answer, is enough to mark the upload a
        // success.
        upload.onSuccess("{\"\":\"\"}".getBytes());
        assertTrue(upload.success);

        // The time is taken before the failure, so the check shows that onError stamps
        // lastRefreshTime no earlier than this.
        long before = System.currentTimeMillis();
        new IdcConfigTask("http://127.0.0.1/", new JSONArray()).onError(new Exception("down"));
        assertTrue(CoreConfig.lastRefreshTime >= before);
    }
}
