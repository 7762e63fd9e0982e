/*
 * Wraps one message under one event id and sends it as a statistics broadcast.
 */
package com.heytap.mcssdk.report;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.Collections;
import java.util.List;

/** Reports one event of one message through the statistics sender. */
public class EventReporter {
    public static boolean report(Context context, String eventId, DataMessage message) {
        // A null message sends nothing and reports false; otherwise the result is whatever
        // statisticEvent returns.
        if (message == null) {
            return false;
        }
        List<DataMessage> list = Collections.singletonList(message);
        return StatisticUtils.statisticEvent(context, Collections.singletonMap(eventId, list));
    }
}
