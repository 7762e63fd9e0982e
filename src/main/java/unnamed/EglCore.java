/*
 * Wraps one EGL display, one OpenGL ES 2 context and one window surface bound to an Android
 * Surface. The constructor stores the Surface and runs initialize, which gets the default display,
 * initializes it, picks a config, creates the context and the window surface, and caches the
 * surface size. Callers make the context current before issuing GL calls, swap buffers to present
 * a frame, and call release to destroy the EGL objects and the Surface. After release the EGL
 * fields hold the EGL "no" values and surface is null.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Objects;

public class EglCore {
    public EGLDisplay eglDisplay;
    public EGLContext eglContext;
    public EGLSurface eglSurface;
    public EGLConfig[] configs;
    public Surface surface;
    public int width;
    public int height;

    public EglCore(Surface surface) {
        this.eglDisplay = EGL14.EGL_NO_DISPLAY;
        this.eglContext = EGL14.EGL_NO_CONTEXT;
        this.eglSurface = EGL14.EGL_NO_SURFACE;
        // Length one means eglChooseConfig stores at most one config, and configs[0] is used for
        // both the context and the window surface.
        this.configs = new EGLConfig[1];
        Objects.requireNonNull(surface);
        this.surface = surface;
        initialize();
    }

    /**
     * Reads the calling thread's last EGL error; any value other than success throws with msg
     * followed by the code in hex, e.g. 12300 appends "300c".
     */
    public final void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        // 12288 == EGL_SUCCESS
        if (error != 12288) {
            throw new RuntimeException(msg + StringDecoder._se_v1("").intern() + Integer.toHexString(error));
        }
    }

    public final void createWindowSurface() {
        // 12344 == EGL_NONE
        int[] surfaceAttribs = {12344};
        // Depends on configs[0], so it can only run after eglChooseConfig has filled it in
        // initialize.
        this.eglSurface = EGL14.eglCreateWindowSurface(this.eglDisplay, this.configs[0], this.surface, surfaceAttribs, 0);
        this.checkEglError(StringDecoder._se_v1("").intern());
        if (this.eglSurface == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
    }

    public final void initialize() {
        this.eglDisplay = EGL14.eglGetDisplay(0);
        if (Objects.equals(this.eglDisplay, EGL14.EGL_NO_DISPLAY)) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        int[] major = new int[2];
        // The same array receives the major version at index 0 and the minor version at index 1.
        if (!EGL14.eglInitialize(this.eglDisplay, major, 0, major, 1)) {
            this.eglDisplay = null;
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        int[] configNum = new int[1];
        // An attribute list holding only the terminator places no constraints, so whichever config
        // is returned first is the one used.
        if (!EGL14.eglChooseConfig(this.eglDisplay, new int[]{12344}, 0, this.configs, 0, this.configs.length, configNum, 0)) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        // 12440 == EGL_CONTEXT_CLIENT_VERSION, requesting version 2
        this.eglContext = EGL14.eglCreateContext(this.eglDisplay, this.configs[0], EGL14.EGL_NO_CONTEXT, new int[]{12440, 2, 12344}, 0);
        this.checkEglError(StringDecoder._se_v1("").intern());
        if (this.eglContext == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }

        // The size is queried only after the surface exists, because both queries read eglSurface.
        this.createWindowSurface();
        this.width = this.querySurfaceWidth();
        this.height = this.querySurfaceHeight();
    }

    public int querySurfaceHeight() {
        int[] height = new int[1];
        // 12374 == EGL_HEIGHT
        EGL14.eglQuerySurface(this.eglDisplay, this.eglSurface, 12374, height, 0);
        return height[0];
    }

    public int querySurfaceWidth() {
        int[] width = new int[1];
        // 12375 == EGL_WIDTH
        EGL14.eglQuerySurface(this.eglDisplay, this.eglSurface, 12375, width, 0);
        return width[0];
    }

    /**
     * Binds the context to this surface for both drawing and reading on the calling thread; GL
     * calls need this first.
     */
    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext))
            throw new RuntimeException(StringDecoder._se_v1("").intern());
    }

    /**
     * Same binding for a caller-supplied surface, which the caller later destroys with
     * releaseSurface.
     */
    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(this.eglDisplay, surface, surface, this.eglContext))
            throw new RuntimeException(StringDecoder._se_v1("").intern());
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(this.eglDisplay, surface);
    }

    public void setPresentationTime(EGLSurface surface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(this.eglDisplay, surface, nsecs);
    }

    /**
     * Unbinds any surface and context from the calling thread without destroying them.
     */
    public void releaseCurrent() {
        if (!EGL14.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT))
            throw new RuntimeException(StringDecoder._se_v1("").intern());
    }

    /**
     * EGL objects are destroyed only when a display was obtained, but the Surface is released and
     * every field reset in either case.
     */
    public void release() {
        if (!Objects.equals(this.eglDisplay, EGL14.EGL_NO_DISPLAY)) {
            EGL14.eglDestroySurface(this.eglDisplay, this.eglSurface);
            EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(this.eglDisplay);
        }
        this.surface.release();
        this.eglDisplay = EGL14.EGL_NO_DISPLAY;
        this.eglContext = EGL14.EGL_NO_CONTEXT;
        this.eglSurface = EGL14.EGL_NO_SURFACE;
        this.surface = null;
    }

    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(this.eglDisplay, this.eglSurface, nsecs);
    }

    /**
     * Reports failure as false rather than throwing, unlike the other methods.
     */
    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(this.eglDisplay, this.eglSurface);
    }
}
