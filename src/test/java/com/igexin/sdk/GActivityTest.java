/*
 * Checks that GActivity, created from a notification click, starts PushService with the click's
 * extras and then finishes itself. The data keys share the hidden key "", so a payload put under
 * "" comes back under "". Setup clears the services started while the application started, so
 * getNextStartedService returns the one that the activity starts.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// a notification click opens GActivity, which hands the click's extras to the push service and finishes;
// the data, command and data-id keys are all hidden (""), so they share one key
@RunWith(RobolectricTestRunner.class)
public class GActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheStartsServiceStart() {
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void aClickIsHandedToThePushServiceAndTheActivityFinishes() {
        GActivity activity = Robolectric.buildActivity(GActivity.class,
                new Intent(app, GActivity.class).putExtra("", "payload")).create().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("payload", started.getStringExtra(""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClickWithoutDataStillStartsThePushServiceWithNoExtras() {
        GActivity activity = Robolectric.buildActivity(GActivity.class, new Intent(app, GActivity.class)).create().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertNull(started.getExtras());
        assertTrue(activity.isFinishing());
    }
}
