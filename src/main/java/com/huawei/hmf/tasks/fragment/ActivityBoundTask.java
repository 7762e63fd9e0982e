/*
 * Keeps the Future so cancel can stop it, and enrolls each new task with the one
 * TaskCancelFragment kept per activity. A shared map from activity to a weak reference of its
 * fragment is consulted first. A fragment is created and added only when none is mapped or the old
 * one was collected. The task joins the fragment's pending list by weak reference, so the list
 * does not keep it alive.
 */
package com.huawei.hmf.tasks.fragment;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import unnamed.Cancelable;

// A task bound to the activity that started it: the activity's TaskCancelFragment cancels it when the activity stops.
public final class ActivityBoundTask<T> implements Cancelable<T> {
  private final Future<T> future;

  public ActivityBoundTask(Activity activity, Future<T> future) {
    this.future = future;
    TaskCancelFragment fragment = fragmentOf(activity);
    // The pending list is shared with the fragment, so additions are made under its lock.
    synchronized (fragment.pendingTasks) {
      fragment.pendingTasks.add(new WeakReference<Cancelable<?>>(this));
    }
  }

  private static TaskCancelFragment fragmentOf(Activity activity) {
    // Lookup and creation happen under the map's lock, so two tasks started together on one
    // activity get the same fragment; commitAllowingStateLoss lets the add go through even after
    // the activity saved its state.
    synchronized (TaskCancelFragment.activityFragments) {
      WeakReference<TaskCancelFragment> reference = TaskCancelFragment.activityFragments.get(activity);
      TaskCancelFragment fragment = reference == null ? null : reference.get();
      if (fragment == null) {
        fragment = new TaskCancelFragment();
        activity.getFragmentManager().beginTransaction()
            .add(fragment, TaskCancelFragment.class.getName()).commitAllowingStateLoss();
        TaskCancelFragment.activityFragments.put(activity, new WeakReference<>(fragment));
      }
      return fragment;
    }
  }

  @Override
  public void cancel() {
    // Passing true interrupts the worker thread if the task is already running.
    future.cancel(true);
  }
}
