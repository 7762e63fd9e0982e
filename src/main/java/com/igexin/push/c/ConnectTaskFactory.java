/*
 * Builds socket connect tasks for the task engine and sorts existing connect tasks by the address
 * held in their b field. Each public method of the ConnectTaskProvider interface has a private
 * static counterpart that runs the same steps on typed arguments. Classification compares either a
 * prefix of that address, or its first part as split by DnsResolver, against fixed tokens from
 * StringDecoder.
 */
package com.igexin.push.c;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.Task;
import com.igexin.base64.ChainNode;
import com.igexin.base64.DnsResolver;
import com.igexin.b.a.d.a.ConnectTaskProvider;
import com.igexin.push.core.CoreConfig;

public final class ConnectTaskFactory implements ConnectTaskProvider {

    private static final byte b = 1;
    private static final byte c = 2;
    private static final byte d = 3;

    public Context a;

    public ConnectTaskFactory(Context context) {
        this.a = context;
    }

    // A task is only created for a matching address while CoreConfig.networkAvailable is set.
    private static com.igexin.b.a.b.ServerConnectTask a(String address, ChainNode node) {
        // The prefix test runs first, so a null address throws NullPointerException before the
        // network flag is read.
        if (address.startsWith(StringDecoder._se_v1("").intern()) && CoreConfig.networkAvailable) {
            return new com.igexin.b.a.b.a.a.SocketConnectTask(address, node);
        }
        return null;
    }

    private static boolean a(com.igexin.b.a.b.ServerConnectTask task) {
        return task.b.startsWith(StringDecoder._se_v1("").intern())
                || task.b.startsWith(StringDecoder._se_v1("").intern());
    }

    private static byte b(com.igexin.b.a.b.ServerConnectTask task) {
        // Tokens are tried in order: a first part equal to the first token gives 3 without the
        // second test, one equal to the second gives 2, and any other gives 0.
        String[] parts = DnsResolver.splitEntry(task.b);
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 3;
        }
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        return 0;
    }

    @Override
    public final byte a(Task task) {
        // A task that is not a ServerConnectTask fails this cast with ClassCastException rather
        // than returning 0.
        String[] parts = DnsResolver.splitEntry(((com.igexin.b.a.b.ServerConnectTask) task).b);
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 3;
        }
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        return 0;
    }

    @Override
    public final Task a(Object addressObject, Object nodeObject) {
        String address = (String) addressObject;
        ChainNode node = (ChainNode) nodeObject;
        if (address.startsWith(StringDecoder._se_v1("").intern()) && CoreConfig.networkAvailable) {
            return new com.igexin.b.a.b.a.a.SocketConnectTask(address, node);
        }
        return null;
    }

    @Override
    public final boolean b(Task task) {
        com.igexin.b.a.b.ServerConnectTask connectTask = (com.igexin.b.a.b.ServerConnectTask) task;
        return connectTask.b.startsWith(StringDecoder._se_v1("").intern())
                || connectTask.b.startsWith(StringDecoder._se_v1("").intern());
    }
}
