/*
 * Checks that JobSchedulerHelper.scheduleComponentJob returns false for an intent naming a
 * component, and leaves Robolectric's JobScheduler with no pending jobs. It also returns false
 * when the context, the intent or the intent's component is missing.
 */
package com.igexin.base.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


// a component scheduled as a JobScheduler job; the scheduler's service name and the reflective
// work-item class and method are hidden (""), so nothing reaches the scheduler
@RunWith(RobolectricTestRunner.class)
public class JobSchedulerHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aComponentIntentIsNotScheduledWhileTheSchedulerCallIsHidden() {
        Intent intent = new Intent().setComponent(new ComponentName(app, "com.example.WorkService"));
        assertFalse(JobSchedulerHelper.getInstance().scheduleComponentJob(app, intent));
        // The false result alone would not show that nothing was scheduled, so the scheduler's
        // pending list is read as well.
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }

    @Test
    public void refusesAMissingContextOrComponent() {
        Intent intent = new Intent().setComponent(new ComponentName(app, "com.example.WorkService"));
        assertFalse(JobSchedulerHelper.getInstance().scheduleComponentJob(null, intent));
        // An intent built from an action string has no component, so this covers the
        // missing-component case apart from a null intent.
        assertFalse(JobSchedulerHelper.getInstance().scheduleComponentJob(app, new Intent("x")));
        assertFalse(JobSchedulerHelper.getInstance().scheduleComponentJob(app, null));
    }

}
