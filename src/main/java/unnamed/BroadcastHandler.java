package unnamed;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/** What one attached engine of BroadcastPlugin holds until it is detached. */
public class BroadcastHandler {
    public Context context;
    public BinaryMessenger messenger;

    public BroadcastHandler(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }

    public void dispose() {
        context = null;
        messenger = null;
    }
}
