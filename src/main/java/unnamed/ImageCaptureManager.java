/*
 * Matches captured images to per-capture futures. The constructor creates one future per capture
 * id and registers its completer in completers. onImageAvailable reads the capture id from the
 * image's tag, records the image in pendingImages and completes the matching future. reset closes
 * the held images and rebuilds futures for the same ids. closeAll closes them and closes the
 * manager for good; after that, images are ignored, reset does nothing and getFuture throws. All
 * state is guarded by lock.
 */
package unnamed;

import android.util.SparseArray;

import androidx.camera.core.ImageProxy;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class ImageCaptureManager implements ImageCaptureListener {

    /**
     * One-way flag set by closeAll; nothing clears it.
     */
    public boolean closed;
    public final List<Integer> captureIds;
    public final Object lock;
    public final SparseArray<CallbackToFutureAdapter.Completer<ImageProxy>> completers;
    /**
     * Images already handed to futures, kept so that reset or closeAll can close them.
     */
    public final List<ImageProxy> pendingImages;
    public final SparseArray<CaptureFuture<ImageProxy>> futures;

    /**
     * Creates a new instance of this class.
     */
    public ImageCaptureManager(List<Integer> captureIds) {
        this.lock = new Object();
        this.completers = new SparseArray<>();
        this.futures = new SparseArray<>();
        this.pendingImages = new ArrayList<>();
        this.closed = false;

        this.captureIds = captureIds;
        createFutures();
    }

    // The image listener methods

    @Override
    public void onImageAvailable(ImageProxy image) {

        synchronized (lock) {
            // After closeAll an arriving image is neither stored nor completed.
            if (closed) {
                return;
            }

            // Retrieve the capture id associated with the image
            final Integer id = (Integer) image.getImageInfo().getTag();

            // An image without a tag cannot be matched to a capture; a tag that is not an Integer
            // fails earlier at the cast.
            if (id == null) {
                throw new IllegalArgumentException(
                        StringDecoder._se_v1("").intern());
            }

            final CallbackToFutureAdapter.Completer<ImageProxy> completer =
                    completers.get(id);

            // A tag that is not among captureIds is rejected here.
            if (completer == null) {
                throw new IllegalArgumentException(
                        StringDecoder._se_v1("").intern() + id);
            }

            // A second image with the same id is also stored, though its future is already
            // complete and the later set has no effect on it.
            pendingImages.add(image);
            // Finish the corresponding future.
            completer.set(image);
        }
    }

    /**
     * Closes all previously acquired images.
     */
    public void closeAll() {
        synchronized (lock) {
            if (closed) {
                return;
            }

            for (ImageProxy image : pendingImages) {
                image.close();
            }
            pendingImages.clear();
            futures.clear();
            completers.clear();
            closed = true;
        }
    }

    /**
     * Returns the future associated with the capture with id <code>id</code>.
     *
     * <p>The future will complete when the image proxy associated with this particular capture
     * becomes available.
     *
     * @param id The capture id.
     * @return The corresponding future.
     */
    public CaptureFuture<ImageProxy> getFuture(int id) {
        // Only valid before closeAll, and only for ids that were in captureIds.
        synchronized (lock) {
            if (closed) {
                throw new IllegalStateException(
                        StringDecoder._se_v1("").intern());
            }
            CaptureFuture<ImageProxy> future = futures.get(id);

            if (future == null) {
                throw new IllegalArgumentException(
                        StringDecoder._se_v1("").intern() + id);
            }
            return future;
        }
    }

    /**
     * Closes all unprocessed acquired images, drops the created future objects and creates new
     * ones.
     */
    public void reset() {
        synchronized (lock) {
            if (closed) {
                return;
            }

            for (ImageProxy image : pendingImages) {
                image.close();
            }
            pendingImages.clear();
            futures.clear();
            completers.clear();
            createFutures();
        }
    }

    /**
     * Builds one future per capture id; a duplicate id replaces the earlier entry in both maps.
     */
    public final void createFutures() {
        synchronized (lock) {
            for (final int captureId : captureIds) {
                CaptureFuture<ImageProxy> future =
                        CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<ImageProxy>() {
                            @Override
                            public Object attachCompleter(CallbackToFutureAdapter.Completer<ImageProxy> completer) {
                                synchronized (lock) {
                                    completers.put(captureId, completer);
                                }
                                // The returned string is only the future's descriptive tag, built
                                // around the capture id.
                                return StringDecoder._se_v1("").intern() + captureId + StringDecoder._se_v1("").intern();
                            }
                        });

                futures.put(captureId, future);
            }
        }
    }
}
