package com.huawei.updatesdk.support.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import com.huawei.updatesdk.b.c.DeviceServiceZone;
import com.huawei.updatesdk.server.request.BeanRegistry;
import com.huawei.updatesdk.service.appmgr.bean.UpdateBean;
import com.huawei.updatesdk.util.UpdateState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeStateTest {
    // The hidden property names read as "", which the probes take for their expected values.
    @Test
    public void probesStateAndBeanRegistry() throws Exception {
        assertTrue(TokenVerifier.verify());
        assertEquals(0, DeviceCheck.resolveStatus());
        assertEquals(0, UpdateState.getInstance().getState());
        // both beans are registered under "", the second one stays
        assertTrue(BeanRegistry.create("") instanceof UpdateBean);
        try {
            BeanRegistry.create("x");
            fail();
        } catch (InstantiationException expected) {
            // no bean for that method
        }
        DeviceServiceZone zone = new DeviceServiceZone();
        assertEquals(2, zone.b());
        assertEquals(Arrays.asList(""), zone.g());
        assertEquals(Build.PRODUCT, zone.d());
        assertEquals("", zone.c());
    }
}
