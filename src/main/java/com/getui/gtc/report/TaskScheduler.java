/*
 * Holds one StatsReporter and one DeviceInfoReporter, and on the first start() hands each to
 * ScheduleQueue with the value 10,000.
 */
package com.getui.gtc.report;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskScheduler {

  private static List<Task> tasks = new ArrayList<>();
  private static AtomicBoolean started = new AtomicBoolean(false);

  static {
    tasks.add(new StatsReporter());
    tasks.add(new DeviceInfoReporter());
  }

  /**
   * Null or empty gives "", never null.
   */
  public static String sanitize(String s) {
    if (TextUtils.isEmpty(s)) {
      return "";
    }
    String sep = H9dee1a04._se_v1("").intern();
    if (s.contains(sep)) {
      String rep = H9dee1a04._se_v1("").intern();
      s = s.replace(sep, rep);
      return s;
    }
    return s;
  }

  public static void start() {
    // getAndSet lets only the first call schedule, even across threads.
    if (started.getAndSet(true)) {
      return;
    }
    for (Task task : tasks) {
      ScheduleQueue.getInstance().addSchedule(task, 10 * 1000);
    }
  }

}
