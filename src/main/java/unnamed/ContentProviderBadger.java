/*
 * Sets a badge count by calling a content provider with the count inside a Bundle. setBadgeCount
 * skips the call when the count equals the last one it handled, and sendBadgeCount makes the call
 * itself. getSupportedLaunchers returns a one-element list.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

public class ContentProviderBadger implements BadgeProvider {

    /**
     * This holds the last count handled, and -1 means none yet, so the first call goes through
     * unless the caller also passes -1.
     */
    public int badgeCount = -1;

    @Override
    public List<String> getSupportedLaunchers() {
        return Collections.singletonList(StringDecoder._se_v1("").intern());
    }

    @Override
    public void setBadgeCount(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
        if (this.badgeCount == badgeCount) {
            // nothing to do, same badge count
            return;
        }
        // The count is stored before it is sent, so if sendBadgeCount throws, a later call with
        // the same count is skipped.
        this.badgeCount = badgeCount;
        sendBadgeCount(context, badgeCount);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void sendBadgeCount(Context context, int badgeCount) throws ShortcutBadgeException {
        try {
            Bundle extra = new Bundle();
            extra.putInt(StringDecoder._se_v1("").intern(), badgeCount);
            // Any Throwable from this call, including one caused by a missing provider, is
            // rethrown as ShortcutBadgeException, which carries only a message and not the
            // original as its cause.
            context.getContentResolver().call(
                    Uri.parse(StringDecoder._se_v1("").intern()),
                    StringDecoder._se_v1("").intern(),
                    null, // String arg is not used
                    extra);
        } catch (Throwable t) {
            throw new ShortcutBadgeException(StringDecoder._se_v1("").intern());
        }
    }
}
