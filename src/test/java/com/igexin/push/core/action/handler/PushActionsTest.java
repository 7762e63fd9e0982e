/*
 * Tests the push action handlers. For each one, parseAction turns a JSON object keyed by the empty
 * string into a bean, and executeAction applies that bean to CoreConfig state or the app. Each
 * test checks both the parsed field and the effect. The last test checks two bean helpers: content
 * building and priority clamping.
 */
package com.igexin.push.core.action.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.bean.ActionPayload;
import com.igexin.push.core.bean.ClearActionBean;
import com.igexin.push.core.bean.DelayBean;
import com.igexin.push.core.bean.OpenAppBean;
import com.igexin.push.core.bean.PushActionConfig;
import com.igexin.push.core.bean.RemoveExtBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The ids "t" and "m" matter for removal: the cache key is their concatenation, "tm".
     */
    private static PushTaskBean task() {
        PushTaskBean task = new PushTaskBean();
        task.setTaskId("t");
        task.setMessageId("m");
        return task;
    }

    @Test
    public void delayActionPutsOffTheNextCheck() throws Exception {
        // The string "5" is parsed as a number of seconds.
        DelayBean bean = (DelayBean) new DelayAction().parseAction(new JSONObject().put("", "5"));
        assertEquals(5L, bean.delaySeconds);
        long before = System.currentTimeMillis();
        assertTrue(new DelayAction().executeAction(task(), bean));
        // The next check is pushed at least 5 × 1000 ms past the time taken before executing.
        assertTrue(CoreConfig.lastCheckTime >= before + 5000L);
        assertTrue(CoreConfig.serviceEnabled);
    }

    @Test
    public void disablePushTurnsTheServiceOff() throws Exception {
        BaseActionBean bean = new DisablePushAction().parseAction(new JSONObject().put("", "a"));
        assertEquals("a", bean.getDoActionId());
        new DisablePushAction().executeAction(task(), bean);
        assertFalse(CoreConfig.serviceEnabled);
    }

    @Test
    public void removeExtParsesTheIdList() throws Exception {
        RemoveExtBean bean = (RemoveExtBean) new RemoveExtAction().parseAction(new JSONObject().put("", "[1,2]"));
        // A JSON array given as a string is parsed into an int array.
        assertArrayEquals(new int[]{1, 2}, bean.extIds);
        // An empty list gives no bean at all.
        assertNull(new RemoveExtAction().parseAction(new JSONObject().put("", "[]")));
    }

    @Test
    public void openAppTakesTheNotInstalledBranch() throws Exception {
        CoreConfig.appContext = app;
        // The package name sits in a nested object. "com.x" is not installed, yet executeAction
        // still returns true.
        OpenAppBean bean = (OpenAppBean) new OpenAppAction().parseAction(new JSONObject().put("", new JSONObject().put("", "com.x")));
        assertEquals("com.x", bean.packageName);
        assertTrue(new OpenAppAction().executeAction(task(), bean));
    }

    @Test
    public void clearPushParsesAndClearsAll() throws Exception {
        CoreConfig.context = app;
        // A boolean true is kept both as the text "true" in messageId and as the cancelAll flag.
        ClearActionBean bean = (ClearActionBean) new ClearPushAction().parseAction(new JSONObject().put("", true));
        assertEquals("true", bean.messageId);
        assertTrue(bean.cancelAll);
        assertTrue(new ClearPushAction().executeAction(task(), bean));
    }

    @Test
    public void removeTaskDropsTheCachedTask() throws Exception {
        BaseActionBean bean = new RemoveTaskAction().parseAction(new JSONObject().put("", "a"));
        // Seeds the cache under the key built from the task's ids, so the test can see it removed.
        CoreConfig.messageCache.put("t" + "m", "x");
        new RemoveTaskAction().executeAction(task(), bean);
        assertFalse(CoreConfig.messageCache.containsKey("tm"));
    }

    @Test
    public void beansBuildContentAndClampPriority() {
        ActionPayload payload = new ActionPayload();
        payload.content = "abc";
        payload.appendSdkTag = true;
        CoreConfig.sdkTag = "T";
        // Appends the SDK tag to the content only because appendSdkTag is set: "abc" plus "T"
        // gives "abcT".
        assertEquals("abcT", payload.buildContent());
        PushActionConfig config = new PushActionConfig();
        config.setPriority(9);
        // A priority of 9 is clamped down to 3.
        assertEquals(3, config.priority);
    }
}
