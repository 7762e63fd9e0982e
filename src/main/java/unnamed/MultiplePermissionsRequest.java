/*
 * Result contract for asking for several permissions at once. createIntent delegates to Companion,
 * which puts the requested names into an intent as an extra. getSynchronousResult answers without
 * launching when nothing is asked or everything is already granted, and otherwise returns null so
 * the request goes ahead. parseResult pairs the returned names with their grant codes in a map.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class MultiplePermissionsRequest extends ResultContract<String[], Map<String, Boolean>> {
    public static final Companion Companion = new Companion();

    @Override
    public Intent createIntent(Context context, String[] permissions) {
        return Companion.createIntent(permissions);
    }

    @Override
    public ResultContract.ImmediateResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] permissions) {
        if (permissions.length == 0) {
            return new ResultContract.ImmediateResult<>(MapsKt.emptyMap());
        }

        // Only answer without asking when every permission is already granted.
        boolean allGranted = true;
        for (String it : permissions) {
            // A check result of 0 means granted; the first other value stops the scan.
            if (PermissionChecker.checkSelfPermission(context, it) != 0) {
                allGranted = false;
                break;
            }
        }

        if (!allGranted) {
            return null;
        }

        // Capacity is at least 16. The LinkedHashMap keeps the input order, and a repeated
        // permission name ends up as a single entry.
        Map map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(permissions.length), 16));
        for (String element : permissions) {
            Pair pair = TuplesKt.to(element, Boolean.TRUE);
            map.put(pair.getFirst(), pair.getSecond());
        }
        return new ResultContract.ImmediateResult(map);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // Only result code -1 (RESULT_OK) is parsed; any other code, such as a cancellation, gives
        // an empty map.
        if (resultCode != -1) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] permissions = intent.getStringArrayExtra(StringDecoder.decode("").intern());
        int[] grantResults = intent.getIntArrayExtra(StringDecoder.decode("").intern());
        if (grantResults != null && permissions != null) {
            Collection<Boolean> granted = new ArrayList<>(grantResults.length);
            // A grant code of 0 becomes true, and every other code becomes false.
            for (int it : grantResults) {
                granted.add(it == 0);
            }
            // zip stops at the shorter list, so names without a code and codes without a name are
            // dropped; for a repeated name, toMap keeps the last value.
            return MapsKt.toMap(CollectionsKt.zip(ArraysKt.toList(permissions), granted));
        }
        return MapsKt.emptyMap();
    }

    public static final class Companion {
        public Companion() {
        }

        public final Intent createIntent(String[] input) {
            Intent intent = new Intent(StringDecoder.decode("").intern())
                    .putExtra(StringDecoder.decode("").intern(), input);
            return intent;
        }
    }
}
