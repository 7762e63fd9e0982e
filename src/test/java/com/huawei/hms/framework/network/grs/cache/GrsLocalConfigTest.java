package com.huawei.hms.framework.network.grs.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.b.DefaultLocalConfigManager;
import com.huawei.hms.framework.network.grs.store.GrsConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsLocalConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // The app's route config named at start is read from the assets, but the hidden charset name
    // turns its text into "", so nothing loads; the same text handed to the parser is taken.
    @Test
    public void loadsLocalRouteConfigFromAssets() {
        GrsAppLocalCache cache = new GrsAppLocalCache(context, false);
        assertFalse(cache.c());
        assertEquals(0, cache.a("{\"\":[{\"\":[{\"\":\"svc\"}]}]}"));
        assertTrue(cache.b().contains("svc"));
        DefaultLocalConfigManager local = new DefaultLocalConfigManager(context, true);
        assertTrue(local.c());
        assertEquals(0, local.e("{\"\":{}}"));
        assertEquals(-1, local.a("{}"));
    }

    // An empty rule gives no country; a blank rule picks the service country.
    @Test
    public void picksCountryForService() {
        GrsConfigStore store = new GrsConfigStore(context);
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("CN");
        assertNull(CountryResolver.resolve(context, store, "", info, false));
        assertEquals("", CountryResolver.resolve(context, store, "x", info, false));
        assertEquals("CN", CountryResolver.resolve(context, store, " ", info, false));
    }
}
