/*
 * Passes a runtime permission request to the activity along with the caller's request code.
 */
package unnamed;

import android.app.Activity;

public final class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
