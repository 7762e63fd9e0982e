/*
 * Main-looper Handler that binds to a service class resolved through SessionHelper and, once
 * connected, sends the service a request carrying its own Messenger so the service can reply.
 * Replies with what 2 carry log text, which is split and written to a LogSink, a BufferedLogger by
 * default. That sink buffers until init attaches a user logger and flushes it. One shared instance
 * is reached through InstanceHolder.
 */
package com.igexin.base.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.SessionHelper;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogServiceClient extends Handler implements ServiceConnection {
    public static final String DATA_KEY = "";
    private static final String EMPTY = "";
    private Messenger replyMessenger;
    private Messenger serviceMessenger;
    public LogSink sink;

    private LogServiceClient() {
        // Bound to the main looper, so handleMessage always runs on the main thread.
        super(Looper.getMainLooper());
        sink = new BufferedLogger();
    }

    /**
     * This constructor lets InstanceHolder create the instance while the no-argument one stays
     * private.
     */
    public LogServiceClient(byte ignored) {
        this();
    }

    public static LogServiceClient getInstance() {
        return InstanceHolder.get();
    }

    private void init(Context context, IUserLoggerInterface iUserLoggerInterface) {
        // Without a user logger, nothing is bound and only a line goes to Android's log.
        if (iUserLoggerInterface == null) {
            Log.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // Binding comes first, then the logger is attached and flushed, so text buffered before
        // init reaches the logger ahead of the version line.
        bind(applicationContext);
        sink.setLogger(iUserLoggerInterface);
        sink.flush();
        info(StringDecoder.decode("").intern() + PushManager.getInstance().getVersion(applicationContext));
    }

    public final void bind(Context context) {
        LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);

        try {
            Intent intent = new Intent(context, SessionHelper.Holder.getInstance().resolve(context));
            intent.setType(StringDecoder.decode("").intern());
            // BIND_AUTO_CREATE creates the service if needed; the connection result arrives later
            // in onServiceConnected.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            String message = StringDecoder.decode("").intern() + e.toString();
            Log.e(StringDecoder.decode("").intern(), message);
        }
    }

    public final void info(String s) {
        LogSink current = sink;
        if (current != null) {
            current.write(s);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Only what 2 is acted on; other codes fall through and are ignored.
        switch (message.what) {
            case 2:
                String string = message.getData().getString(StringDecoder.decode("").intern());
                if (TextUtils.isEmpty(string)) {
                    return;
                }
                String delimiter = StringDecoder.decode("").intern();
                // A payload containing the decoded delimiter is split so each piece becomes its
                // own sink line; e.g. two entries joined by it give two write calls.
                if (string.contains(delimiter)) {
                    String[] split = string.split(delimiter);
                    for (String info : split) {
                        sink.write(info);
                    }
                    return;
                }
                sink.write(string);
                return;
            default:
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtil.log(StringDecoder.decode("").intern(), new Object[0]);
        try {
            serviceMessenger = new Messenger(iBinder);
            // The reply Messenger is created once and reused across reconnects, so replies always
            // target this handler.
            if (replyMessenger == null) {
                replyMessenger = new Messenger(this);
            }
            Message request = Message.obtain();
            request.replyTo = replyMessenger;
            // The service receives what 1 with replyTo set; anything it sends back to
            // replyMessenger arrives in handleMessage.
            request.what = 1;
            serviceMessenger.send(request);
        } catch (Exception e) {
            // Errors go into the sink, so they appear in the user log rather than Android's.
            info(StringDecoder.decode("").intern().concat(String.valueOf(e)));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only the outgoing Messenger is dropped; the reply Messenger and the sink are kept for a
        // later connection.
        serviceMessenger = null;
    }

    public static final class InstanceHolder {
        /**
         * The holder class is initialised on the first get() call, and the JVM makes that
         * initialisation happen once across threads.
         */
        private static final LogServiceClient INSTANCE = new LogServiceClient((byte) 0);

        private InstanceHolder() {
        }

        public static LogServiceClient get() {
            return INSTANCE;
        }
    }
}
