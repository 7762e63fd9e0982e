/*
 * Drives camera, view, font and EGL helpers under Robolectric, with two shadows declared here
 * supplying the EGL14 and EGLExt calls that Robolectric's own shadows lack. Image is a minimal
 * ImageProxy: a 4×2 YUV_420_888 frame with one 8-byte plane and a tag, which counts its closes so
 * tests can check who closes what. EglExtStandIn.lastTime is static, so the EGL test reads
 * whatever presentation time was passed last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 4 and 13-16: YUV frames, view helpers, fonts, camera helpers, the EGL window surface. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ViewsCameraTest.EglStandIn.class, ViewsCameraTest.EglExtStandIn.class})
public class ViewsCameraTest {
    final Application context = RuntimeEnvironment.getApplication();

    /** Stand-in for the EGL calls Robolectric's EGL14 shadow lacks. */
    @Implements(EGL14.class)
    public static class EglStandIn extends ShadowEGL14 {
        @Implementation
        protected static void _nativeClassInit() {
            // Runs in place of EGL14's native class init and fills the three "no object" handles
            // with value-0 objects; the release checks below compare against them with assertSame.
            EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(android.opengl.EGLContext.class, ClassParameter.from(long.class, 0L));
            EGL14.EGL_NO_DISPLAY = ReflectionHelpers.callConstructor(EGLDisplay.class, ClassParameter.from(long.class, 0L));
            EGL14.EGL_NO_SURFACE = ReflectionHelpers.callConstructor(EGLSurface.class, ClassParameter.from(long.class, 0L));
        }

        @Implementation
        protected static boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value, int offset) {
            // 12374 is EGL_HEIGHT (0x3056), so height queries get 480 and every other attribute,
            // width included, gets 640.
            value[offset] = attribute == 12374 ? 480 : 640;
            return true;
        }

        /**
         * This and the other teardown calls just report success, so the release paths run through
         * to the end.
         */
        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Implementation
        protected static boolean eglDestroyContext(EGLDisplay display, android.opengl.EGLContext context) {
            return true;
        }

        @Implementation
        protected static boolean eglReleaseThread() {
            return true;
        }

        @Implementation
        protected static boolean eglTerminate(EGLDisplay display) {
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExtStandIn {
        /**
         * Holds the time of the last eglPresentationTimeANDROID call, for the EGL test to check.
         */
        static long lastTime;

        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
            lastTime = time;
            return true;
        }
    }

    static class Image implements ImageProxy {
        final Object tag;
        boolean closed;
        /**
         * Unlike the closed flag, this count shows whether close ran more than once.
         */
        int closes;

        Image(Object tag) {
            this.tag = tag;
        }

        @Override
        public void close() {
            closed = true;
            closes++;
        }

        @Override
        public int getWidth() {
            return 4;
        }

        @Override
        public int getHeight() {
            return 2;
        }

        @Override
        public int getFormat() {
            // 35 is ImageFormat.YUV_420_888.
            return 35;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            // One plane of 4×2 = 8 bytes, enough for luma only.
            return new PlaneProxy[]{() -> ByteBuffer.allocate(8)};
        }

        @Override
        public ImageInfo getImageInfo() {
            // The tag is the capture id ImageCaptureManager matches: Image(1) completes future 1,
            // and Image(5), which is not among the ids, is refused.
            return () -> tag;
        }
    }

    @Test
    public void yuvFrameRotatesAndCropsLuminance() {
        byte[] yuv = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        // A 3×2 frame in format 17 (NV21) turned 90°: luma rows {0,1,2} and {3,4,5} rotated
        // clockwise read 3,0 / 4,1 / 5,2, and the 2×3 crop keeps the whole result.
        YuvFrame frame = new YuvFrame(yuv, 3, 2, 17, 90);
        frame.setCropRect(new android.graphics.Rect(0, 0, 2, 3));
        byte[] luminance = frame.toLuminanceSource().getMatrix();
        assertEquals(Arrays.toString(new byte[]{3, 0, 4, 1, 5, 2}), Arrays.toString(luminance));
        assertTrue(frame.isQuarterTurn());
        // Ten bytes cannot hold a 4×4 frame's 16 luma bytes, so the constructor is expected to
        // refuse it.
        assertThrows(IllegalArgumentException.class, () -> new YuvFrame(new byte[10], 4, 4, 17, 0));
    }

    @Test
    public void viewHelpersTintBackgroundAndTrackScene() {
        View view = new View(context);
        view.setBackground(new ColorDrawable(Color.WHITE));
        BackgroundHelper helper = new BackgroundHelper(view);
        assertNull(helper.getBackgroundTintList());
        ColorStateList red = ColorStateList.valueOf(Color.RED);
        helper.setBackgroundTintList(red);
        assertSame(red, helper.getBackgroundTintList());
        // Setting a tint list is expected to put a color filter on the view's current background
        // drawable.
        assertNotNull(view.getBackground().getColorFilter());
        // A backgroundTint attribute is expected to reach the view's own tint list, which here
        // becomes green.
        helper.loadFromAttributes(Robolectric.buildAttributeSet()
                .addAttribute(com.pushsdk.R.attr.backgroundTint, "#ff00ff00").build(), 0);
        assertEquals(Color.GREEN, view.getBackgroundTintList().getDefaultColor());

        FrameLayout root = new FrameLayout(context);
        TransitionScene scene = new TransitionScene();
        // sceneRoot is set directly; exit is expected to run exitAction only while this scene is
        // the root's current scene.
        scene.sceneRoot = root;
        final List<String> exits = new ArrayList<>();
        scene.exitAction = () -> exits.add("exit");
        scene.exit();
        assertTrue(exits.isEmpty()); // not the current scene yet
        TransitionScene.setCurrentScene(root, scene);
        scene.exit();
        assertEquals(1, exits.size());
    }

    @Test
    public void fontStatusAndMissingProvider() {
        // Status rules as asserted: a nonzero family code gives -2, no fonts gives 1, fonts with
        // codes 0 and 3 give 3, and a font code of -5 gives -3.
        assertEquals(-2, FontRequestWorker.getFontStatus(new FontContract.FamilyResult(1, null)));
        assertEquals(1, FontRequestWorker.getFontStatus(new FontContract.FamilyResult(0, new FontContract.FontInfo[0])));
        assertEquals(3, FontRequestWorker.getFontStatus(new FontContract.FamilyResult(0, new FontContract.FontInfo[]{
                new FontContract.FontInfo(null, 0, 400, false, 0), new FontContract.FontInfo(null, 0, 400, false, 3)})));
        assertEquals(-3, FontRequestWorker.getFontStatus(new FontContract.FamilyResult(0, new FontContract.FontInfo[]{
                new FontContract.FontInfo(null, 0, 400, false, -5)})));
        final List<Integer> codes = new ArrayList<>();
        FontRequest request = new FontRequest("no.such.fonts", "no.such.package", "q", Collections.emptyList());
        // Neither the authority nor the package exists, so the callback is expected to get code -1
        // and getFontSync to return null.
        assertNull(FontRequestWorker.getFontSync(context, request, result -> codes.add(result.resultCode), 0, -1));
        assertEquals(Collections.singletonList(-1), codes); // provider not found
    }

    @Test
    public void cameraInfoAndOneFuturePerCapture() throws Exception {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // Hardware level 1 is INFO_SUPPORTED_HARDWARE_LEVEL_FULL.
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, 1);
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", characteristics);
        Camera2CameraInfo info = new Camera2CameraInfo(cameraManager, "0");
        assertEquals(CameraX.LensFacing.BACK, info.getLensFacing());
        // The expected rotations fit (sensor − display + 360) mod 360 for a back lens: ROTATION_90
        // is 90°, so 90 − 90 = 0, while ROTATION_0 gives 90.
        assertEquals(0, info.getSensorRotationDegrees(Surface.ROTATION_90));
        assertEquals(90, info.getSensorRotationDegrees(Surface.ROTATION_0));

        // Futures exist only for capture ids 1 and 2; the second stays open because no image
        // tagged 2 arrives.
        ImageCaptureManager captures = new ImageCaptureManager(Arrays.asList(1, 2));
        Image image = new Image(1);
        captures.onImageAvailable(image);
        assertSame(image, captures.getFuture(1).get());
        assertFalse(captures.getFuture(2).isDone());
        assertThrows(IllegalArgumentException.class, () -> captures.getFuture(3));
        assertThrows(IllegalArgumentException.class, () -> captures.onImageAvailable(new Image(5)));
        // closeAll is expected to close images already delivered and to make any later getFuture
        // throw IllegalStateException.
        captures.closeAll();
        assertTrue(image.closed);
        assertThrows(IllegalStateException.class, () -> captures.getFuture(1));

        Image original = new Image(null);
        // The wrapper is expected to pass on only the first close, so the wrapped image counts one
        // close after two calls.
        CloseOnceImageProxy proxy = new CloseOnceImageProxy(original);
        proxy.close();
        proxy.close();
        assertEquals(1, original.closes);
    }

    @Test
    public void eglWindowSurfaceLifecycle() {
        Surface surface = new Surface(new SurfaceTexture(0));
        // The Surface over a SurfaceTexture gives EglCore a window to build its EGL surface on.
        EglCore core = new EglCore(surface);
        assertNotNull(core.eglContext);
        assertNotNull(core.eglSurface);
        core.makeCurrent();
        // The height comes from the shadow's eglQuerySurface, which answers 480 for EGL_HEIGHT.
        assertEquals(480, core.querySurfaceHeight());
        assertTrue(core.swapBuffers());
        EglSurfaceBase base = new EglSurfaceBase(core, core.eglSurface) { };
        // The time is expected to reach eglPresentationTimeANDROID, which the EGLExt shadow
        // records.
        base.setPresentationTime(42L);
        assertEquals(42L, EglExtStandIn.lastTime);
        base.releaseSurface();
        // releaseSurface is expected to reset the handle to the exact EGL_NO_SURFACE object made
        // in the shadow's class init.
        assertSame(EGL14.EGL_NO_SURFACE, base.getEglSurface());
        core.release();
        // release is expected to reset the display to EGL_NO_DISPLAY and drop the Surface
        // reference.
        assertSame(EGL14.EGL_NO_DISPLAY, core.eglDisplay);
        assertNull(core.surface);
    }
}
