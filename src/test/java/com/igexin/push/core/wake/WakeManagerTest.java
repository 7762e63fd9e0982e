package com.igexin.push.core.wake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.CoreConfig;
import com.igexin.sdk.PushActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

// job 30: the wake registry; a launched wake is taken off the list by the activity it starts.
// Nothing in the program registers or launches a wake (launchWake is private and unused), so it is called directly.
@RunWith(RobolectricTestRunner.class)
public class WakeManagerTest {
    private final WakeManager wakes = WakeManager.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        wakes.removeWake(wakes.getWake(7L));
        wakes.removeWake(wakes.getWake(8L));
    }

    private void launch(PendingMessage wake) throws Exception {
        Method launch = WakeManager.class.getDeclaredMethod("launchWake", PendingMessage.class);
        launch.setAccessible(true);
        launch.invoke(wakes, wake);
    }

    @Test
    public void launchedWakeIsPendingUntilItsActivityRuns() throws Exception {
        CoreConfig.context = app;
        PendingMessage wake = new PendingMessage(7L, "m");
        launch(wake);
        assertSame(wake, wakes.getWake(7L));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, started).create().get();
        assertNull(wakes.getWake(7L));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityWithoutAKeyLeavesTheListAndNullOrUnknownWakesAreIgnored() throws Exception {
        CoreConfig.context = app;
        PendingMessage wake = new PendingMessage(8L, "m");
        launch(wake);
        shadowOf(app).getNextStartedActivity();
        launch(null);
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(Robolectric.buildActivity(PushActivity.class, new Intent(app, PushActivity.class))
                .create().get().isFinishing());
        wakes.removeWake(null);
        wakes.removeWake(new PendingMessage(9L, "m"));
        assertSame(wake, wakes.getWake(8L));
    }
}
