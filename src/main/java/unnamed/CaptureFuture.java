package unnamed;

import java.util.concurrent.CompletableFuture;

/** The image of one capture, once the camera has delivered it; tag names the capture. */
public class CaptureFuture<T> extends CompletableFuture<T> {
    public Object tag;
}
