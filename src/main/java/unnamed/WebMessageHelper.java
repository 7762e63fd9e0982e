/*
 * Thin static adapters over the android.webkit messaging and settings APIs. Messages cross between
 * the app's MessagePayload type and WebMessage through toWebMessage and fromWebMessage, which
 * convert the port arrays with PortWrapper. The callback setters wrap the app's listeners in
 * anonymous platform callbacks. Each platform event is then forwarded with its port wrapped in a
 * PortWrapper and its message converted by PortWrapper.toPayload. The class holds no state.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebMessageHelper {
    public static void closePort(WebMessagePort webMessagePort) {
        webMessagePort.close();
    }

    public static WebMessage toWebMessage(MessagePayload message) {
        WebMessagePort[] ports = PortWrapper.unwrapPorts(message.getPorts());
        return new WebMessage(message.getData(), ports);
    }

    public static WebMessagePort[] createWebMessageChannel(WebView webView) {
        return webView.createWebMessageChannel();
    }

    public static MessagePayload fromWebMessage(WebMessage webMessage) {
        return new MessagePayload(webMessage.getData(), PortWrapper.wrapPorts(webMessage.getPorts()));
    }

    public static CharSequence getErrorDescription(WebResourceError webResourceError) {
        return webResourceError.getDescription();
    }

    public static int getErrorCode(WebResourceError webResourceError) {
        return webResourceError.getErrorCode();
    }

    public static boolean getOffscreenPreRaster(WebSettings webSettings) {
        return webSettings.getOffscreenPreRaster();
    }

    public static void postMessage(WebMessagePort webMessagePort, WebMessage webMessage) {
        webMessagePort.postMessage(webMessage);
    }

    public static void postVisualStateCallback(WebView webView, long requestId, final WebViewSupport.VisualStateListener callback) {
        // The request id given to onComplete is forwarded unchanged, so the listener can match it
        // to the id it posted.
        webView.postVisualStateCallback(requestId, new WebView.VisualStateCallback() {
            @Override
            public void onComplete(long requestId) {
                callback.onComplete(requestId);
            }
        });
    }

    public static void postWebMessage(WebView webView, WebMessage message, Uri targetOrigin) {
        webView.postWebMessage(message, targetOrigin);
    }

    public static void setOffscreenPreRaster(WebSettings webSettings, boolean enabled) {
        webSettings.setOffscreenPreRaster(enabled);
    }

    public static void setMessageCallback(WebMessagePort webMessagePort, final MessageChannelPort.MessageListener callback) {
        webMessagePort.setWebMessageCallback(new WebMessagePort.WebMessageCallback() {
            @Override
            public void onMessage(WebMessagePort port, WebMessage message) {
                // A new PortWrapper is created for each message, so successive callbacks for the
                // same port receive distinct wrapper objects.
                callback.onMessage(new PortWrapper(port), PortWrapper.toPayload(message));
            }
        });
    }

    public static void setMessageCallbackWithHandler(WebMessagePort webMessagePort, final MessageChannelPort.MessageListener callback, Handler handler) {
        // Forwards messages the same way as setMessageCallback, but the platform delivers
        // onMessage on the thread of the given Handler.
        webMessagePort.setWebMessageCallback(new WebMessagePort.WebMessageCallback() {
            @Override // android.webkit.WebMessagePort.WebMessageCallback
            public void onMessage(WebMessagePort port, WebMessage message) {
                callback.onMessage(new PortWrapper(port), PortWrapper.toPayload(message));
            }
        }, handler);
    }
}
