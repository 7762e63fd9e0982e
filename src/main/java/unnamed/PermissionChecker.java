/*
 * Checks a permission for the calling process's own pid and uid through the Context.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
    /** Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
