/*
 * Creates server request tasks and keeps a shared registry of AsyncTask instances. createTask
 * builds a ServerRequestTask from the config and listener, logs the main pool's counts, passes the
 * main executor to the task and returns it. addTask prunes finished or cancelled entries on each
 * insertion, so stale tasks stay in the list only until the next add.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.framework.base.server.task.TaskListener;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;
import com.huawei.updatesdk.service.bean.RequestConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskManager {

    /**
     * CopyOnWriteArrayList lets addTask remove entries while iterating: the loop walks a snapshot
     * and cannot throw ConcurrentModificationException.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList();

    public static com.huawei.updatesdk.a.b.c.ServerRequestTask createTask(RequestConfig requestConfig, TaskListener taskListener) {
        com.huawei.updatesdk.a.b.c.ServerRequestTask serverRequestTask = new com.huawei.updatesdk.a.b.c.ServerRequestTask(requestConfig, taskListener);
        executeTask(serverRequestTask, requestConfig);
        return serverRequestTask;
    }

    public static List<AsyncTask> getTasks() {
        // Returns the live list itself, so callers see later additions and pruning.
        return tasks;
    }

    public static void addTask(AsyncTask asyncTask) {
        if (asyncTask == null) {
            return;
        }
        // Drop finished or cancelled tasks before tracking the new one
        for (AsyncTask asyncTask2 : tasks) {
            if (asyncTask2 != null && (asyncTask2.getStatus() == AsyncTask.Status.FINISHED || asyncTask2.isCancelled())) {
                tasks.remove(asyncTask2);
            }
        }
        // The new task is added without a duplicate or status check; if it has already finished,
        // it is pruned by the next call.
        tasks.add(asyncTask);
    }

    private static void executeTask(com.huawei.updatesdk.a.b.c.ServerRequestTask serverRequestTask, RequestConfig requestConfig) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        // Active and total counts are read before the task is given the executor, so the log shows
        // the pool's state just before this request.
        sb.append(ThreadPools.mainExecutor.getActiveCount());
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(ThreadPools.mainExecutor.getTaskCount());
        HiLogger.info(StringDecoder._se_v1("").intern(), sb.toString());
        serverRequestTask.a(ThreadPools.mainExecutor);
    }
}
