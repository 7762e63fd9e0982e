package com.igexin.net.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.TaskScheduler;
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
			switch (SocketHandler$1.switchMap[MessageType.codes()[msg.what] - 1]) {
				case 1: //创建连接，启动tcp任务
					SocketManager sm = SocketManager.getInstance();
					Socket socket = sm.socket;
					boolean connected = socket != null && !socket.isClosed();
					if (!connected && sm.connection == null) {
						LogUtil.log(StringDecoder._se_v1("").intern());
						// 启动连接任务
						sm.connection = new ConnectTask(new SocketManagerCallback(sm));
						// 执行connection任务
						TaskScheduler.getInstance().addTask(sm.connection, true);
					} else {
						LogUtil.log(StringDecoder._se_v1("").intern() + connected + StringDecoder._se_v1("").intern() + sm.connection);
					}
					break;

				case 3: // 使用TCP的Socket进行初始化
					// 从消息中获取Socket
					SocketManager.getInstance().attachSocket((Socket)msg.obj);
					break;

				case 4: // 设置停止状态
					SocketManager sm3 = SocketManager.getInstance();
					if (sm3.isAllClosed() && !sm3.stopped) {
						sm3.clearPending();
						sm3.stopped = true;
					}
					break;

				case 5: // 关闭连接
					SocketManager sm2 = SocketManager.getInstance();
                    sm2.clearTasks();
					if (sm2.connection == null && sm2.writer == null && sm2.reader == null || sm2.isAllClosed()) {
						sm2.clearPending();
					} else {
						sm2.closeAll();
					}
					break;

                case 6: //TCP类型切换
                    SocketManager.getInstance();
                    ConnectionConfig.instance.load();
                    ConnectionController.handleTypeChange(MessageType.TYPE_CHANGE);
                    break;

                default:
                    break;
			}
		} catch (Throwable e) {
			// 忽略处理过程中的异常
		}
	}
}
