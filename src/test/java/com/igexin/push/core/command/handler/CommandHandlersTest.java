package com.igexin.push.core.command.handler;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.igexin.push.core.CoreConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// every hidden key is "", so one JSON slot serves as action, value and each field
@RunWith(RobolectricTestRunner.class)
public class CommandHandlersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aliasAndConfigCommandsAreTaken() throws Exception {
        CoreConfig.appContext = app;
        JSONObject command = new JSONObject().put("", "");
        assertTrue(new BindAliasHandler().handle(null, command));
        assertTrue(new UnbindAliasHandler().handle(null, command));
        assertTrue(new ConfigUpdateHandler().handle(null, command));
    }

    @Test
    public void feedbackCommandWithoutANumberSendsNoBroadcast() throws Exception {
        CoreConfig.appContext = app;
        // the time field shares the "" slot, so getLong fails and the command is dropped
        assertTrue(new FeedbackHandler().handle(null, new JSONObject().put("", "")));
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
