/*
 * Exercises the per-SDK config API and the action-batch model through their public calls on the
 * test application. Configs are saved under an SDK name with ConfigApi.saveConfig and read back by
 * SdkConfig, by key or as the map of all configs. Listeners are registered either explicitly or as
 * a side effect of getConfig, and every save they still hear is appended to told. ActionBatch is
 * checked for parsing a saved config map, ordering and lookup by action id, JSON output and Parcel
 * round trips of SdkConfig and ActionItem.
 */
package com.getui.gtc.dyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.config.SdkListener;
import com.getui.gtc.entity.ActionBatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// jobs 10 (dynamic SDK config API) and 11 (action-batch model); hidden keys are ""
@RunWith(RobolectricTestRunner.class)
public class ConfigJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records key followed by the map's toString, so key "sdkA" with {x=1} becomes "sdkA{x=1}";
     * JUnit builds a new instance per test, so each test starts with an empty list.
     */
    private final List<String> told = new ArrayList<>();
    private final SdkListener listener = (key, config) -> told.add(key + config);

    /**
     * Sets the four fields that getConfig needs (see configMissingAnyRequiredFieldGetsNothing)
     * plus the name "sdkA", which links a config to the key used in saveConfig.
     */
    private static SdkConfig.Builder full() {
        return new SdkConfig.Builder().withAppId("a").withAppKey("k").withAppSecret("s").withLogTag("t").withName("sdkA");
    }

    // an SDK asks for its config (its listener is registered), the config is saved, the SDK is told
    @Test
    public void sdkGetsItsSavedConfigAndIsTold() {
        SdkConfig cfg = full().withListener(listener).build();
        // Nothing is saved yet, so the answer is null, but this call already registers cfg's
        // listener, which is why the next save reaches told without registerListener.
        assertNull(ConfigApi.getConfig(app, cfg));
        Map<String, String> values = Collections.singletonMap("x", "1");
        ConfigApi.saveConfig(app, "sdkA", values);
        // Exactly one entry shows the save told the listener once, with both the key and the
        // values.
        assertEquals(Collections.singletonList("sdkA{x=1}"), told);
        assertEquals(values, ConfigApi.getConfig(app, cfg));
        assertEquals(values, ConfigApi.getConfigByKey(app, "sdkA"));
        assertEquals(values, ConfigApi.getAllConfigs(app).get("sdkA"));
        ConfigApi.unregisterListener(app, listener);
        ConfigApi.saveConfig(app, "sdkA", values);
        // Still one entry: after unregistering, the second save told no one.
        assertEquals(1, told.size());
    }

    @Test
    public void configMissingAnyRequiredFieldGetsNothing() {
        ConfigApi.saveConfig(app, "sdkA", Collections.singletonMap("x", "1"));
        // Each config spoils one required field, two with null and two with "", while the last
        // assertion shows the untouched builder does get the saved values.
        SdkConfig[] broken = {full().withAppId(null).build(), full().withAppKey("").build(),
                full().withAppSecret(null).build(), full().withLogTag("").build()};
        for (SdkConfig cfg : broken) assertNull(ConfigApi.getConfig(app, cfg));
        assertNotNull(ConfigApi.getConfig(app, full().build()));
    }

    @Test
    public void registeredListenerIsToldUntilUnregistered() {
        ConfigApi.registerListener(app, listener);
        ConfigApi.saveConfig(app, "b", new HashMap<>());
        ConfigApi.unregisterListener(app, listener);
        ConfigApi.saveConfig(app, "b", new HashMap<>());
        assertEquals(Collections.singletonList("b{}"), told);
    }

    @Test
    public void sdkConfigParcelKeepsEveryField() {
        // No name is set and no expiry is given, so the parcel carries an empty name and the
        // default expiry of 43200000 ms, which is 12 hours.
        SdkConfig cfg = new SdkConfig.Builder().withAppId("a").withAppKey("k").withAppSecret("s")
                .withLogTag("t").withServerUrl("u").build();
        cfg.setBackupUrl("b");
        Parcel p = Parcel.obtain();
        cfg.writeToParcel(p, 0);
        // Rewinds the parcel; createFromParcel would otherwise start reading at the end of what
        // was written.
        p.setDataPosition(0);
        SdkConfig back = SdkConfig.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals("a|k|s|t|u|b||43200000", back.getAppId() + "|" + back.getAppKey() + "|" + back.getAppSecret() + "|"
                + back.getLogTag() + "|" + back.getServerUrl() + "|" + back.getBackupUrl() + "|" + back.getName()
                + "|" + back.getExpireTime());
    }

    // as the control plane cancels tasks: every saved config is parsed as a batch and searched by action id
    @Test
    public void savedBatchIsParsedSearchedAndWrittenBack() {
        Map<String, String> value = new HashMap<>();
        // Both the config key and the batch's array key are "", the keys ActionBatch.parse reads.
        value.put("", "{\"\":[]}");
        ConfigApi.saveConfig(app, "sdkA", value);
        ActionBatch batch = ActionBatch.parse(ConfigApi.getAllConfigs(app).get("sdkA"));
        assertNotNull(batch);
        assertEquals(0, batch.actions.size());
        assertNull(batch.findAction(3));
        // An empty batch writes itself back as exactly the JSON it was parsed from.
        assertEquals("{\"\":[]}", batch.toJson());
    }

    @Test
    public void parseGivesNullForMissingBadOrActionBearingBatches() {
        // An empty map has no batch entry at all, so parse gives null instead of an empty batch.
        assertNull(ActionBatch.parse(new HashMap<>()));
        assertNull(ActionBatch.parse(Collections.singletonMap("", "not json")));
        // one "" key cannot be both the int action id and the boolean enabled flag
        assertNull(ActionBatch.parse(Collections.singletonMap("", "{\"\":[{\"\":1}]}")));
        assertNull(ActionBatch.parse(Collections.singletonMap("", "{\"\":[{\"\":\"true\"}]}")));
    }

    @Test
    public void batchFindsByIdIndexesByPositionAndParcelsItems() {
        ActionBatch batch = new ActionBatch();
        ActionBatch.ActionItem a = item(9, "x"), b = item(5, "y");
        batch.actions.put(9, a);
        batch.actions.put(5, b);
        // Id 9 was put first, yet position 0 holds id 5: positions follow ascending id, not
        // insertion order.
        assertSame(b, batch.getActionAt(0)); // ordered by id
        assertSame(a, batch.findAction(9));
        assertEquals("{\"\":[{\"\":\"y\"},{\"\":\"x\"}]}", batch.toJson()); // each item's last "" key is extra
        // Removes by position, so index 0 drops id 5 and leaves id 9.
        batch.removeAction(0);
        assertNull(batch.findAction(5));

        Parcel p = Parcel.obtain();
        a.writeToParcel(p, 0);
        p.setDataPosition(0);
        ActionBatch.ActionItem back = ActionBatch.ActionItem.CREATOR.createFromParcel(p);
        p.recycle();
        // Joins all ten fields into one string on each side so a single equality covers every
        // field the parcel carries.
        assertEquals(a.actionId + a.taskId + a.title + a.content + a.extra + a.link + a.timeMillis + a.type + a.enabled + a.consumed,
                back.actionId + back.taskId + back.title + back.content + back.extra + back.link + back.timeMillis
                        + back.type + back.enabled + back.consumed);
    }

    private static ActionBatch.ActionItem item(int id, String extra) {
        ActionBatch.ActionItem i = new ActionBatch.ActionItem();
        i.actionId = id;
        i.taskId = "t" + id;
        i.title = "ti";
        i.content = "c";
        i.extra = extra;
        i.link = "l";
        i.timeMillis = 7000L;
        i.type = "ty";
        i.enabled = true;
        // Only id 9 is marked consumed, so the parcelled item a carries a true flag that a dropped
        // field would lose.
        i.consumed = id == 9;
        return i;
    }
}
