/*
 * Holds weak references to cancelable tasks and, when the fragment stops, cancels each task that
 * has not yet been garbage-collected, then empties the list. The static map is keyed weakly by
 * activity, so an entry can disappear once its activity is no longer strongly held.
 */
package com.huawei.hmf.tasks.fragment;

import android.app.Activity;
import android.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import unnamed.Cancelable;

public final class TaskCancelFragment extends Fragment {
  public static final WeakHashMap<Activity, WeakReference<TaskCancelFragment>> activityFragments =
      new WeakHashMap<>();

  /**
   * Guarded by its own monitor in onStop, so any code that adds to this list must lock the same
   * list object.
   */
  public final List<WeakReference<Cancelable<?>>> pendingTasks = new ArrayList<>();

  // Cancels every task still alive once the host activity stops.
  @Override
  public final void onStop() {
    super.onStop();
    synchronized (pendingTasks) {
      Iterator<WeakReference<Cancelable<?>>> iterator = pendingTasks.iterator();

      while (iterator.hasNext()) {
        WeakReference<Cancelable<?>> reference = iterator.next();
        Cancelable<?> task = reference.get();
        // A null referent means the task was already collected, so there is nothing left to
        // cancel.
        if (task != null) {
          task.cancel();
        }
      }

      // Clearing empties the list, so a later stop finds no earlier tasks to cancel again.
      pendingTasks.clear();
    }
  }
}
