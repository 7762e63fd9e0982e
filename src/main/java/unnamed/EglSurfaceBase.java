/*
 * Wraps one EGLSurface together with the EglCore that owns it. makeCurrent, setPresentationTime
 * and releaseSurface are forwarded to that core for this surface. width and height start at -1 and
 * return to -1 on release. After releaseSurface the field holds EGL_NO_SURFACE, so any later
 * forwarded call passes that value to the core.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class EglSurfaceBase {
    /**
     * Set in the static block to the class's simple name.
     */
    public static final String TAG;
    public static final Companion Companion = new Companion(null);
    public EglCore eglCore;
    public int height;

    public EGLSurface eglSurface;
    public int width;

    public EglSurfaceBase(EglCore eglCore, EGLSurface eglSurface) {
        Intrinsics.checkNotNullParameter(eglCore, StringDecoder._se_v1("").intern());
        Intrinsics.checkNotNullParameter(eglSurface, StringDecoder._se_v1("").intern());
        this.eglCore = eglCore;
        this.eglSurface = eglSurface;
        // -1 marks the size as unknown.
        this.width = -1;
        this.height = -1;
    }

    public final EglCore getEglCore() {
        return this.eglCore;
    }

    public final EGLSurface getEglSurface() {
        return this.eglSurface;
    }

    public final void makeCurrent() {
        this.eglCore.makeCurrent(this.eglSurface);
    }

    public void releaseSurface() {
        // The core releases the surface first; then the handle is replaced with EGL_NO_SURFACE, so
        // this object no longer refers to the freed surface.
        this.eglCore.releaseSurface(this.eglSurface);
        EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
        Intrinsics.checkNotNullExpressionValue(noSurface, StringDecoder._se_v1("").intern());
        this.eglSurface = noSurface;
        this.height = -1;
        this.width = -1;
    }

    public final void setPresentationTime(long nanos) {
        this.eglCore.setPresentationTime(this.eglSurface, nanos);
    }

    /**
     * Has no members; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    static {
        TAG = EglSurfaceBase.class.getSimpleName();
    }
}
