/*
 * Converts WebMessagePort arrays to wrapper arrays and back, and turns a WebMessage into a
 * MessagePayload through WebMessageHelper.
 */
package unnamed;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

/** A platform WebMessagePort as a MessageChannelPort. */
public class PortWrapper extends MessageChannelPort {
    public final WebMessagePort port;

    public PortWrapper(WebMessagePort port) {
        this.port = port;
    }

    public static WebMessagePort[] unwrapPorts(PortWrapper[] ports) {
        // A null array gives null. Otherwise order is kept, with one element per input.
        if (ports == null) {
            return null;
        }
        WebMessagePort[] unwrapped = new WebMessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            unwrapped[i] = ports[i].port;
        }
        return unwrapped;
    }

    public static PortWrapper[] wrapPorts(WebMessagePort[] ports) {
        // Each port gets a new wrapper, so wrapping the same ports twice gives distinct wrappers.
        if (ports == null) {
            return null;
        }
        PortWrapper[] wrapped = new PortWrapper[ports.length];
        for (int i = 0; i < ports.length; i++) {
            wrapped[i] = new PortWrapper(ports[i]);
        }
        return wrapped;
    }

    public static MessagePayload toPayload(WebMessage message) {
        return WebMessageHelper.fromWebMessage(message);
    }
}
