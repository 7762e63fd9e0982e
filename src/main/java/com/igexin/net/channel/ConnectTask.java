/*
 * Opens the push channel's TCP socket as a task: run() resolves the configured address, connects
 * with a 10-second timeout and records the outcome in the inherited state and errorMessage, then
 * finish() reports that outcome to the ConnectionCallback. cancel() may set INTERRUPT at any time,
 * and run() never overwrites it, so a cancelled task reports onFinish instead of a socket or a
 * failure.
 */
package com.igexin.net.channel;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.DnsResolver;
import com.igexin.base.core.net.socket.channel.callback.ConnectionCallback;
import com.igexin.base.log.LogUtil;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.task.XfrManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class ConnectTask extends BaseConnection {

    public static final int STATUS_TYPE = -2037;  // 连接状态类型

	private ConnectionCallback listener; // 连接状态返回
	private Socket socket; // 生成的Socket连接
	
	private static final String TAG = "";
	private final static int CONNECT_TIMEOUT = 10000;  // socket 连接超时时间,单位毫秒
	
	public ConnectTask(ConnectionCallback listener) {
		super(STATUS_TYPE);
		this.listener = listener;
	}
	/**
	 * 任务执行后的操作
	 */
	@Override
	public final void finish() {
		super.finish();		
		LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);

		// One callback is chosen by state; an EXCEPTION with an empty message, or a NORMAL state
		// without a socket, reports nothing.
		if (listener != null) {
			if (state == State.INTERRUPT) {
				listener.onFinish();
			} else if (state == State.EXCEPTION) {
				if (!TextUtils.isEmpty(errorMessage)) {
					listener.onFailure(new Exception(errorMessage));
				}
			} else if (state == State.NORMAL && socket != null) {
				listener.onSocket(socket);
			}
		}
		// Dropping the listener makes any later finish() call report nothing.
		listener = null;
	}
	/**
	 * 连接主机
	 */
	@Override
	public final void run() {
		super.run();
		XfrManager.getInstance().getActiveState().check();

		String address = SDKUrlConfig.getConnectAddress();
        String host;
        int port;

        try {
            // Index 1 of the resolver's result is the host and index 2 the port; a non-numeric
            // port throws here and is logged and rethrown, leaving state and finished unchanged.
            String[] result = DnsResolver.resolve(address);
            host = result[1];
            port = Integer.parseInt(result[2]);

        } catch (Exception error) {
            LogUtil.log(StringDecoder._se_v1("").intern() + error.toString());
            throw error; // propagate
        }
        LogUtil.log(StringDecoder._se_v1("").intern() + address + StringDecoder._se_v1("").intern());

        // Reading the field once means a concurrent finish() that nulls it cannot slip between the
        // null check and the call.
        ConnectionCallback callback = listener;
        if (callback != null) {
            callback.onConnecting();
        }
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            LogUtil.log(StringDecoder._se_v1("").intern() + address + StringDecoder._se_v1("").intern());
            socket.getLocalAddress();
            socket.getLocalPort();
            LogUtil.log(StringDecoder._se_v1("").intern() + socket.getLocalAddress() + StringDecoder._se_v1("").intern() + socket.getLocalPort());
            // 转变任务状态
            if (state != State.INTERRUPT) {
                state = State.NORMAL;
            }
        } catch (Exception e) {
            // 转变任务状态
            if (state != State.INTERRUPT) {
                state = State.EXCEPTION;
                errorMessage = e.toString();
            }
        }
        finished = true;
	}

	/**
	 * 获取类型值
	 */
	@Override
	public final int getType() {
		return STATUS_TYPE;
	}

	@Override
	public final void cancel() {
		state = BaseConnection.State.INTERRUPT;
	}

	public final boolean isCancelled() {
		return state == BaseConnection.State.INTERRUPT;
	}
}
