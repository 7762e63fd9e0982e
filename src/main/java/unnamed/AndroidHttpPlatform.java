/*
 * Holds, for the Android HttpPlatform, the SSLParameters class and five objects found by
 * reflection. The constructor sets all of them once, and they are read-only afterwards. sdkVersion
 * reports the device's API level.
 */
package unnamed;

import android.os.Build;

/** The Android HttpPlatform: SSLParameters class plus the optional socket methods found by reflection. */
public class AndroidHttpPlatform extends HttpPlatform {
    public final Class<?> sslParametersClass;
    /**
     * These are typed Object, so callers must cast them to the reflective type they stored.
     */
    public final Object setUseSessionTickets;
    public final Object setHostname;
    public final Object getAlpnSelectedProtocol;
    public final Object setAlpnProtocols;
    public final Object closeGuard;

    public AndroidHttpPlatform(Class<?> sslParametersClass, Object setUseSessionTickets, Object setHostname,
                               Object getAlpnSelectedProtocol, Object setAlpnProtocols, Object closeGuard) {
        this.sslParametersClass = sslParametersClass;
        this.setUseSessionTickets = setUseSessionTickets;
        this.setHostname = setHostname;
        this.getAlpnSelectedProtocol = getAlpnSelectedProtocol;
        this.setAlpnProtocols = setAlpnProtocols;
        this.closeGuard = closeGuard;
    }

    /**
     * Reads Build.VERSION.SDK_INT at call time, which is the API level of the device running the
     * code.
     */
    public static int sdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
