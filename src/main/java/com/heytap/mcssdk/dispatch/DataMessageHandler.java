/*
 * Handles type 4103 data messages on TaskExecutor. A message whose command is 1 cancels the
 * notification it names and reports a statistics event. Any other message is passed to the app's
 * data callback. Both paths run only when a data callback is supplied.
 */
package com.heytap.mcssdk.dispatch;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.H9dee1a04;

import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageHandler implements MessageCallback {
    /**
     * The message command value that takes the cancel path instead of the app callback.
     */
    private static final int COMMAND_CANCEL_NOTIFICATION = 1;

    /**
     * 发送点击取消notify
     */
    private void cancelNotification(Context context, DataMessage dataMessage) {
        // Without a context, neither the notification manager nor the statistics call can be
        // reached, so the cancel is skipped after a debug log.
        if (context == null) {
            LogUtil.debug(H9dee1a04._se_v1("").intern());
            return;
        }

        LogUtil.debug(H9dee1a04._se_v1("").intern() + dataMessage.getStatisticsExtra()
                + H9dee1a04._se_v1("").intern() + dataMessage.getNotifyID()
                + H9dee1a04._se_v1("").intern() + dataMessage.getTaskID());
        String notifyChannel = H9dee1a04._se_v1("").intern();
        // Looks up the system service by the name in notifyChannel, casts it to
        // NotificationManager and cancels by the message's notify ID.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(notifyChannel);
        notificationManager.cancel(dataMessage.getNotifyID());
        reportStatistics(context, dataMessage);

    }

    /**
     * 打点统计
     */
    private void reportStatistics(Context context, DataMessage dataMessage) {
        // Builds a one-entry map from the message's event ID to a single-item list, the shape
        // StatisticUtils.statisticEvent takes.
        Map<String, List<DataMessage>> messageMap = new HashMap<String, List<DataMessage>>();
        List<DataMessage> list = new ArrayList<DataMessage>();
        list.add(dataMessage);
        messageMap.put(dataMessage.getEventId(), list);
        StatisticUtils.statisticEvent(context, messageMap);
    }

    @Override
    public void onMessage(final Context context, BaseMode baseMode, final IDataMessageCallBackService callBack) {
        if (baseMode == null) {
            return;
        }
        // 4103: data message
        if (baseMode.getType() == 4103) {
            final DataMessage message = (DataMessage) baseMode;
            // With no callback the message is dropped, including cancel commands, which would not
            // have used the callback.
            if (callBack != null) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getMsgCommand() == COMMAND_CANCEL_NOTIFICATION) {
                            cancelNotification(context, message);
                        } else {
                            callBack.processMessage(context, message);
                        }
                    }
                });
            }
        }
    }
}
