/*
 * Schedules an immediate job for the component named in an intent (API 26 and up only) and hands
 * the intent over through a reflectively built wrapper and a reflectively found scheduling method.
 * Each component class name is given one job id, kept in a map on a lazily created singleton and
 * guarded by a lock, so repeat calls for the same class reuse its id and different classes get
 * distinct ids.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.util.HashMap;
import java.util.Map;

public final class JobSchedulerHelper {
    private static JobSchedulerHelper instance = null;
    /**
     * Maps a component class name to its job id. Entries are never removed, so a class keeps its
     * id for the life of the process.
     */
    private final Map<String, Integer> jobIdMap = new HashMap<>();
    private JobSchedulerHelper() {
    }
    public static synchronized JobSchedulerHelper getInstance() {
        if (instance == null) {
            instance = new JobSchedulerHelper();
        }
        return instance;
    }

    private final Object lockObject = new Object();
    /**
     * Returns true only when the reflective scheduling call completes. It returns false below API
     * 26, for a null context, for a null intent or an intent without a component, and when
     * anything in the try block throws.
     */
    public final boolean scheduleComponentJob(Context context, Intent deliveredIntent) {
        boolean returnValue = false;
        if (Build.VERSION.SDK_INT >= 26) {
            if (context == null) {
                return false;
            }
            if (deliveredIntent != null && deliveredIntent.getComponent() != null) {
                String className = deliveredIntent.getComponent().getClassName();
                int jobId;
                synchronized (lockObject) {
                    if (jobIdMap.containsKey(className)) {
                        jobId = jobIdMap.get(className);
                    } else {
                        // Draws random ids until one is found that no other class name holds,
                        // which keeps assigned ids unique across classes.
                        do {
                            jobId = RandomUtil.getRandomInt(9);
                        } while (jobIdMap.values().contains(jobId));
                        jobIdMap.put(className, jobId);
                    }
                }
                try {
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringDecoder.decode("").intern());
                    // An override deadline of 0 makes the job due at once instead of waiting on
                    // other constraints.
                    JobInfo jobInfo = new JobInfo.Builder(jobId, deliveredIntent.getComponent()).setOverrideDeadline(0L).build();
                    Class<?> intentWrapperClass = Class.forName(StringDecoder.decode("").intern());
                    Object intentWrapper = intentWrapperClass.getConstructor(Intent.class).newInstance(deliveredIntent);

                    // Schedules the job together with the wrapped intent through a reflectively looked-up method
                    JobScheduler.class.getDeclaredMethod(StringDecoder.decode("").intern(), JobInfo.class, intentWrapperClass)
                            .invoke(jobScheduler, jobInfo, intentWrapper);

                    returnValue = true;
                } catch (Throwable t) {
                    // Failures are printed and swallowed, so the caller only sees false.
                    t.printStackTrace();
                }
            }
        }
        return returnValue;
    }
}
