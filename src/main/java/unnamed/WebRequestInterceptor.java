/*
 * Abstract hook that subclasses implement to supply a WebResourceResponse for a given WebView
 * resource request.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public abstract class WebRequestInterceptor {
    public abstract WebResourceResponse shouldInterceptRequest(WebResourceRequest request);
}
