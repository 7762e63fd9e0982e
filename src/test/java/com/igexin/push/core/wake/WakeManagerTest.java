package com.igexin.push.core.wake;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.PushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// the wake registry. Nothing in the program registers or launches a wake (WakeManager's register and launch
// are private and unused, README), so the wake activity, started by the host with a wake's key, finds none and closes.
@RunWith(RobolectricTestRunner.class)
public class WakeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWakeActivityFindsNoRegisteredWakeAndCloses() {
        PushActivity activity = Robolectric.buildActivity(PushActivity.class,
                new Intent(app, PushActivity.class).putExtra("", 7L)).create().get();
        assertNull(WakeManager.getInstance().getWake(7L));
        assertTrue(activity.isFinishing());
    }
}
