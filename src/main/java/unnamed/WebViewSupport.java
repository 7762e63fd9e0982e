/*
 * Holds a callback that is told, by request id, when a visual state request completes.
 */
package unnamed;

public final class WebViewSupport {
    public interface VisualStateListener {
        void onComplete(long requestId);
    }
}
