/*
 * Resolves the update server address. ServiceInfoFactory instances are looked up by key; a home
 * country is read from a content provider through UriQueryTask and stored in UpdateSettings and
 * CountryCache; getServerUrl gives "" both without and with that country. The test's provider,
 * registered under country.test, answers every query with one row.
 */
package com.huawei.updatesdk.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.updatesdk.core.cache.CountryCache;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlProviderTest {
    /** Stand-in for the device's provider of the home country. */
    public static class CountryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One column with an empty name and a single row holding DE is all the lookup needs to
            // return that country.
            MatrixCursor cursor = new MatrixCursor(new String[] {""});
            cursor.addRow(new Object[] {"DE"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void resolvesUpdateServerUrl() {
        // Two calls with an empty key give different instances, while two with k give the same
        // one, so the empty key is not cached.
        assertNotSame(ServiceInfoFactory.getInstance(""), ServiceInfoFactory.getInstance(""));
        assertSame(ServiceInfoFactory.getInstance("k"), ServiceInfoFactory.getInstance("k"));
        // no home country and no string resource under the hidden name: the default address is ""
        assertEquals("", ServiceInfoFactory.getInstance("k").getServerUrl(RuntimeEnvironment.getApplication()));
        // The provider class is registered under the authority that the query URI below names.
        Robolectric.setupContentProvider(CountryProvider.class, "country.test");
        // Calling doInBackground directly returns DE and, as the next two checks show, also stores
        // it as the home country and as the country for pkg.
        assertEquals("DE", new UriQueryTask("content://country.test/home", "pkg").doInBackground());
        assertEquals("DE", UpdateSettings.getInstance().getHomeCountry());
        assertEquals("DE", CountryCache.getInstance().getCountry("pkg"));
        // with a home country the route client is asked; it knows no address, so the default stands
        assertEquals("", ServiceInfoFactory.getInstance("k").getServerUrl(RuntimeEnvironment.getApplication()));
        // The home country lives in a shared settings object, so it is cleared to keep later tests
        // without one.
        UpdateSettings.getInstance().setHomeCountry(null);
    }
}
