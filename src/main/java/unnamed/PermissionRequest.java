package unnamed;

import android.app.Activity;

/** A pending photo-library permission request: the activity that asks and who hears the answer. */
public class PermissionRequest {
    public final Activity activity;
    public final PermissionCallback callback;

    public PermissionRequest(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public PermissionCallback getCallback() {
        return callback;
    }
}
