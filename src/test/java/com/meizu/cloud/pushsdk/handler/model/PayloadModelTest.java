/*
 * Checks the payload models: NumericSettings built from JSON, a TaskMessage written to a Parcel
 * and read back, MessageRule matching a MessageV3, and the url read from MessageRule.Extra.
 */
package com.meizu.cloud.pushsdk.handler.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Payload models from JSON and through a Parcel, and the message rule check; every JSON key is "". */
@RunWith(RobolectricTestRunner.class)
public class PayloadModelTest {

    @Test
    public void taskMessageSurvivesParcel() throws Exception {
        // Stripping all non-digits from toString() leaves 555, so the single value 5 shows up
        // three times.
        assertEquals("555", NumericSettings.fromJson(new JSONObject("{\"\":5}")).toString().replaceAll("[^0-9]", ""));
        TaskMessage message = new TaskMessage("{\"\":7}", "p", null, null, null);
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte written; status 7 and
        // push id p must come back.
        parcel.setDataPosition(0);
        TaskMessage copy = TaskMessage.CREATOR.createFromParcel(parcel);
        assertEquals(7, copy.getStatus());
        assertEquals("p", copy.getPushId());
    }

    @Test
    public void ruleMatchesOnlyUntilItExpires() {
        // expiry, task id, keywords and type all read the one value
        String value = "2000000000";
        MessageV3 message = MessageV3.parse("p", "p", "1", "d", value, "{\"\":\"" + value + "\"}", "s", false, 0);
        // The same rule with 1 in place of 2000000000 does not match, so this one value decides
        // the outcome.
        assertTrue(MessageRule.matches("{\"\":" + value + "}", message));
        assertFalse(MessageRule.matches("{\"\":1}", message));
    }

    @Test
    public void extraReadsUrl() {
        assertEquals("u", new MessageRule.Extra("{\"\":\"u\"}").getUrl());
    }
}
