package unnamed;

import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Decides the state of a fixed pair of permissions through hasPermissions and is available on
 * every device. requestPermissions calls the request's callback with both permission names when
 * they are already held, and otherwise hands the request to the base class's
 * requestPermissionDefault. getPermissionStatus maps the same check to Authorized or Denied. The
 * companion holds no state.
 */
public class PhotoPermissionHandler extends BasePermissionHandler {
    public static final PhotoPermissionHandler.Companion companion = new PhotoPermissionHandler.Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        Intrinsics.checkNotNullParameter(context, StringDecoder._se_v1("").intern());
        return true;
    }

    @Override
    public void requestPermissions(PermissionRequest request, Context context, int sdkInt, boolean isAndroidQExperimental) {
        Intrinsics.checkNotNullParameter(request, StringDecoder._se_v1("").intern());
        Intrinsics.checkNotNullParameter(context, StringDecoder._se_v1("").intern());
        // The same two-name list goes to the callback on success and to the default request path
        // otherwise.
        List permissionList = CollectionsKt.mutableListOf(new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()});
        boolean hasPermiss = this.hasPermissions(context, sdkInt);
        PermissionCallback callback;
        if (hasPermiss) {
            callback = request.getCallback();
            // With no callback set, an already granted request reports nothing.
            if (callback != null) {
                callback.onGranted(permissionList);
            }
        } else {
            requestPermissionDefault(this, request, permissionList, 0, 4, null);
        }
    }

    @Override
    public PermissionResult getPermissionStatus(Application application, int sdkInt, boolean isAndroidQExperimental) {
        Intrinsics.checkNotNullParameter(application, StringDecoder._se_v1("").intern());
        return this.hasPermissions(application, sdkInt) ? PermissionResult.Authorized : PermissionResult.Denied;
    }

    /**
     * Grants only when the second permission is held and the first is either absent from the
     * manifest or held; e.g. first undeclared, second held gives true, first declared but not held
     * gives false.
     */
    public boolean hasPermissions(Context context, int sdkInt) {
        Intrinsics.checkNotNullParameter(context, StringDecoder._se_v1("").intern());
        String permission = StringDecoder._se_v1("").intern();

        // Denied when the first permission is in the manifest but not granted.
        boolean declaredButDenied = hasPermissionInManifest(context, permission) && !hasPermission(context, permission);

        return hasPermission(context, StringDecoder._se_v1("").intern()) && !declaredButDenied;
    }
}
