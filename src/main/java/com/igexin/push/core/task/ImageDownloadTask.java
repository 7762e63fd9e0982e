/*
 * HTTP task that downloads an image, decodes it as a Bitmap and saves it as a PNG under
 * CoreConfig.imageDir. The saved path is written into the PushActionConfig field chosen by
 * targetType. Then ImageDownloadCallback is told of success or failure. onError only calls
 * onFailure.
 */
package com.igexin.push.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.bean.PushActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.e.http.TaskData;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends TaskData {
    /**
     * For TYPE_ICON the path goes into extra, for TYPE_BANNER into callback. Any other targetType
     * saves the file but records no path.
     */
    public static final int TYPE_ICON = 2;
    public static final int TYPE_BANNER = 8;
    public static final int RESULT_CODE = 65557;
    private static final String EMPTY = "";
    private BaseActionBean actionBean;
    private String tag;
    private int targetType;
    private ImageDownloadCallback callback;
    private String imageName;

    public ImageDownloadTask(String url, String imageName, String tag, BaseActionBean actionBean, int targetType, ImageDownloadCallback callback) {
        super(url);
        this.actionBean = actionBean;
        this.tag = tag;
        this.targetType = targetType;
        this.callback = callback;
        this.imageName = imageName;
        this.signatureEnabled = false;
    }

    private void setImagePath(String path) {
        switch (targetType) {
            case TYPE_BANNER -> ((PushActionConfig) actionBean).callback = path;
            case TYPE_ICON -> ((PushActionConfig) actionBean).extra = path;
        }
    }

    private static void ensureDirectory() {
        File file = new File(CoreConfig.imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override // com.igexin.push.e.http.TaskData
    public final int getTaskType() {
        // Unlike the other tasks here, this reports RESULT_CODE rather than 0.
        return RESULT_CODE;
    }

    @Override // com.igexin.push.e.http.TaskData
    public final void onError(Exception exception) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override // com.igexin.push.e.http.TaskData
    public final void onSuccess(byte[] bytes) {
        resultOk = false;
        try {
            // Two substrings are stripped from the name before it becomes part of the path. The
            // field itself is overwritten.
            imageName = imageName.replace(StringDecoder._se_v1(EMPTY).intern(), EMPTY).replace(StringDecoder._se_v1(EMPTY).intern(), EMPTY);
            File file = new File(CoreConfig.imageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            String path = CoreConfig.imageDir + imageName + StringDecoder._se_v1(EMPTY).intern();
            // The stream is opened before decoding, so the file is created even when the bytes are
            // not an image.
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            // decodeByteArray returns null for data it cannot decode, which leads to the failure
            // branch.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                bitmap.recycle();
                // actionBean is cast to PushActionConfig. A bean of another class throws, the
                // outer catch swallows it, and no callback is called.
                switch (targetType) {
                    case TYPE_BANNER -> ((PushActionConfig) actionBean).callback = path;
                    case TYPE_ICON -> ((PushActionConfig) actionBean).extra = path;
                }
                resultOk = true;
            } else {
                fileOutputStream.close();
                resultOk = false;
            }
            if (callback != null) {
                if (resultOk) {
                    callback.onSuccess(actionBean);
                } else {
                    new Exception(StringDecoder._se_v1(EMPTY).intern());
                    callback.onFailure();
                }
            }
        } catch (Exception e) {
        }
    }
}
