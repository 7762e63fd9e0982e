/*
 * Drives SocketManager's connection lifecycle on the given Looper's thread, with each message's
 * what plus one picking a branch that connects, attaches a Socket, stops an idle manager, tears
 * connections down or switches type. Any Throwable is swallowed, so the looper goes on to later
 * messages.
 */
package com.igexin.net.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.base.log.LogUtil;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.ConnectionConfig;

import java.net.Socket;

/**
 * SocketHandler处理类
 */
public final class SocketHandler extends Handler {

	/**
	 * 构造方法
	 * @param looper
	 */
	public SocketHandler(Looper looper) {
		super(looper);
	}
	/**
	 * handleMessage 处理函数 规定了SocketManager管理的Handler处理的具体类型
	 * @param msg 消息数据结构
	 */
	@Override
	public final void handleMessage(Message msg) {
		try {
			// 通过消息类型映射到具体处理分支
			switch (msg.what + 1) {
				case MessageType.MSG_CHECK: //创建连接，启动tcp任务
					SocketManager.getInstance().connect();
					break;

				case MessageType.MSG_SOCKET: // 使用TCP的Socket进行初始化
					// 从消息中获取Socket
					SocketManager.getInstance().attachSocket((Socket)msg.obj);
					break;

				case MessageType.MSG_IDLE: // 设置停止状态
					SocketManager sm3 = SocketManager.getInstance();
					// Repeated idle messages clear pending work only once while stopped stays
					// true.
					if (sm3.isAllClosed() && !sm3.stopped) {
						sm3.clearPending();
						sm3.stopped = true;
					}
					break;

				case MessageType.MSG_INIT: // 关闭连接
					SocketManager sm2 = SocketManager.getInstance();
                    sm2.clearTasks();
					// Because && binds tighter than ||, pending work is only cleared when all
					// three parts are null or everything is already closed; otherwise the open
					// parts are closed.
					if (sm2.connection == null && sm2.writer == null && sm2.reader == null || sm2.isAllClosed()) {
						sm2.clearPending();
					} else {
						sm2.closeAll();
					}
					break;

                case MessageType.MSG_RESUME: //TCP类型切换
                    SocketManager.getInstance();
                    ConnectionConfig.Holder.getInstance();
                    ConnectionController.handleTypeChange(MessageType.CONNECT);
                    break;

                default:
                    break;
			}
		} catch (Throwable e) {
			// 忽略处理过程中的异常
		}
	}
}
