/*
 * A launcher-specific way to set the app's badge count, listing the launchers it supports.
 * setBadgeCount may throw ShortcutBadgeException.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

public interface BadgeProvider {
    void setBadgeCount(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    List<String> getSupportedLaunchers();
}
