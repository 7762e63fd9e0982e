/*
 * Base for notification command tasks. It adds a settable message callback, a signature check of
 * content against a public key, and a check of whether notifications can show at all.
 * verifySignature returns true when PushManager has verification switched off or when the base64
 * signature matches the content; every other path logs and returns false. onFailure reads only
 * system notification state and turns it into a reason code.
 */
package com.vivo.push.click;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommandTask;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.Logger;
import com.vivo.push.util.StringUtils;

import java.security.PublicKey;

public abstract class NotifyPermissionTask extends BaseCommandTask {
    /**
     * Set through setCallback; nothing in this class reads it, so subclasses decide its use.
     */
    public PushMessageCallback callback;

    public NotifyPermissionTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    public final void setCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
        String failurePrefix = StringDecoder.decode("").intern();
        boolean verifyEnabled = PushManager.getInstance().isVerifyEnabled();
        String tag = StringDecoder.decode("").intern();
        // With verification off, every input passes, including a null key or an empty signature.
        if (!verifyEnabled) {
            Logger.debug(tag, StringDecoder.decode("").intern());
            return true;
        }
        String result;
        // A null key, empty content and an empty signature each pick their own log message before
        // returning false.
        if (publicKey == null) {
            result = StringDecoder.decode("").intern();
        } else if (TextUtils.isEmpty(content)) {
            result = StringDecoder.decode("").intern();
        } else if (!TextUtils.isEmpty(signature)) {
            try {
                Logger.debug(tag, content.hashCode() + StringDecoder.decode("").intern() + signature);
                // The signature is decoded with Base64 flag 2 (NO_WRAP) and checked against the
                // content bytes in a named charset; a bad encoding or charset throws and counts as
                // failure.
                if (StringUtils.verify(content.getBytes(StringDecoder.decode("").intern()), publicKey, Base64.decode(signature, 2))) {
                    Logger.debug(tag, StringDecoder.decode("").intern());
                    return true;
                }
                Logger.debug(tag, failurePrefix + content);
                // Only a mismatch is also recorded through the context logger; the other failure
                // paths only log at debug.
                Logger.logWithContext(this.context, failurePrefix + content);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                result = StringDecoder.decode("").intern();
            }
        } else {
            result = StringDecoder.decode("").intern();
        }
        Logger.debug(tag, result);
        return false;
    }

    /**
     * Returns 2104 when notifications are disabled, 2121 when the notification channel is blocked, otherwise 0.
     */
    public final int onFailure() {
        int sdkInt = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder.decode("").intern());
        // The global switch is checked first, so with notifications off the result is 2104 even if
        // the channel is also blocked.
        if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
            return 2104;
        }
        // Channels exist only from API 26; below that a blocked channel cannot be seen, and the
        // result is 0 once notifications are on.
        if (sdkInt >= 26 && notificationManager != null) {
            try {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder.decode("").intern());
                // Importance 0 is NotificationManager.IMPORTANCE_NONE; a missing channel counts as
                // not blocked.
                if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                    return 2121;
                }
            } catch (Exception e) {
                // A lookup error is logged and the method falls through to 0.
                Logger.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }
        }
        return 0;
    }
}
