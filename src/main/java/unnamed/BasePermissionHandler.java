/*
 * Base for permission handlers. Subclasses decide availability, how permissions are requested, and
 * the resulting status. The shared helpers check a runtime grant, look a permission up in the
 * app's manifest, and send a request through PermissionRequester using the request's activity.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;

import java.util.Arrays;
import java.util.List;

public abstract class BasePermissionHandler {
    public static final int DEFAULT_REQUEST_CODE = 3001;

    public abstract boolean isAvailable(Context context);

    public abstract void requestPermissions(PermissionRequest request, Context context, int sdkInt, boolean isAndroidQExperimental);

    public abstract PermissionResult getPermissionStatus(Application application, int sdkInt, boolean isAndroidQExperimental);

    public boolean hasPermission(Context context, String permission) {
        // Returns true only when PermissionChecker reports PERMISSION_GRANTED; every other result
        // is false.
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissionInManifest(Context context, String permission) {
        try {
            // GET_PERMISSIONS fills requestedPermissions from the manifest. The field is null when
            // the manifest declares no permissions, which counts as not present.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void requestPermission(PermissionRequest request, List<String> permissions, int requestCode) {
        PermissionRequester.requestPermissions(request.activity, permissions.toArray(new String[0]), requestCode);
    }

    /** requestPermission with its default request code when bit 4 of mask is set. */
    public static void requestPermissionDefault(BasePermissionHandler handler, PermissionRequest request, List<String> permissions, int requestCode, int mask, Object marker) {
        // Only bit 4 of mask counts. Mask 5 (binary 101) has it and sends code 3001, while mask 3
        // does not and keeps requestCode.
        handler.requestPermission(request, permissions, (mask & 4) != 0 ? DEFAULT_REQUEST_CODE : requestCode);
    }
}
