/*
 * Checks that a task bound to an activity is cancelled when that activity stops. It also checks
 * that the fragment attached to the activity empties its pending task list.
 */
package com.huawei.hmf.tasks.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.ref.Reference;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskCancelFragmentTest {
    @Test
    public void stoppingTheActivityCancelsItsTasks() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FutureTask<String> future = new FutureTask<>(() -> "done");
        ActivityBoundTask<String> task = new ActivityBoundTask<>(controller.get(), future);
        // activityFragments maps an activity to a reference to its fragment. Creating the bound
        // task has already attached one, so get() returns a fragment here.
        TaskCancelFragment fragment = TaskCancelFragment.activityFragments.get(controller.get()).get();
        assertFalse(future.isCancelled());
        // Stop must follow pause. The stop is what cancels the wrapped future.
        controller.pause().stop();
        assertTrue(future.isCancelled());
        assertTrue(fragment.pendingTasks.isEmpty());
        // the fragment holds its tasks weakly: ours stays reachable until the activity has stopped
        Reference.reachabilityFence(task);
    }
}
