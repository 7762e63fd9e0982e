/*
 * Parses the JSON of a local route config into model objects kept in fields inherited from
 * LocalConfigManager. a(String) starts a fresh LocalAppConfig with a string and a long taken from
 * one nested object. b(String) fills the list b with country rules. e(String) adds one
 * LocalService per named group to that config. Each parser returns 0 on success and -1 on a
 * missing key or a JSON error, and several keys are tried as a primary name with a fallback.
 * a(JSONArray, JSONObject) builds the per-group rules for e(String) in the same shape that
 * b(String) builds the top-level ones.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.H9dee1a04;

import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultLocalConfigManager extends LocalConfigManager {
    /**
     * The format flag is stored before the load call because e(String) reads this.e; d becomes
     * true only when that call returns 0, and otherwise it keeps its prior value.
     */
    public DefaultLocalConfigManager(Context context, boolean newFormat) {
        this.e = newFormat;
        if (a(H9dee1a04._se_v1("").intern(), context, false) == 0) {
            this.d = true;
        }
    }

    /**
     * Each step returns -1 at its first missing or mistyped key, so a later key is read only when
     * every earlier one was present.
     */
    @Override
    public int a(String jsonString) {
        // The config field is replaced before parsing, so even a failed parse leaves an empty
        // config, and any groups that e(String) had already added to the old config are dropped;
        // call this before e(String).
        a = new com.huawei.hms.framework.network.grs.local.model.LocalAppConfig();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        JSONObject subObject;
        try {
            subObject = jsonObject.getJSONObject(H9dee1a04._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        String stringField;
        try {
            stringField = subObject.getString(H9dee1a04._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        long longField;
        try {
            longField = subObject.getLong(H9dee1a04._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        JSONArray array;
        try {
            array = subObject.getJSONArray(H9dee1a04._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        // The string and the long are stored before the array check, so they are kept even when
        // the result is -1.
        a.b(stringField);
        a.a(longField);
        // Only whether the array is empty is checked; its elements are not read here.
        return ((array == null) || (array.length() == 0)) ? -1 : 0;
    }

    /**
     * Builds an entry for each key of the given object; a single entry without values yields an empty list.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryRule> a(JSONArray jsonArr, JSONObject jsonOthers) {
        String arrayKey = H9dee1a04._se_v1("").intern();
        String LOG_TAG = H9dee1a04._se_v1("").intern();
        // A null or empty rules object is not an error: it yields an empty list.
        if (jsonOthers == null || jsonOthers.length() == 0) {
            return new ArrayList<>();
        }
        List<com.huawei.hms.framework.network.grs.local.model.CountryRule> entryList;
        try {
            entryList = new ArrayList<>(16);
            Iterator<String> it = jsonOthers.keys();
            while (it.hasNext()) {
                String key = it.next();
                com.huawei.hms.framework.network.grs.local.model.CountryRule entry =
                        new com.huawei.hms.framework.network.grs.local.model.CountryRule();
                // The JSON key becomes the rule's name through b, and two required strings follow
                // through c and a; if one is missing, the JSONException empties the whole result.
                entry.b(key);
                JSONObject object = jsonOthers.getJSONObject(key);
                entry.c(object.getString(H9dee1a04._se_v1("").intern()));
                entry.a(object.getString(H9dee1a04._se_v1("").intern()));
                JSONArray arr = null;
                // The second key is only consulted when the first one is absent.
                String fallbackKey = H9dee1a04._se_v1("").intern();
                // A present primary key wins even when its array is empty, and in that case the
                // fallback key is never tried.
                if (object.has(arrayKey)) {
                    arr = object.getJSONArray(arrayKey);
                } else if (object.has(fallbackKey)) {
                    arr = object.getJSONArray(fallbackKey);
                } else {
                    Logger.w(LOG_TAG, H9dee1a04._se_v1("").intern());
                }
                // A HashSet drops duplicate values and does not keep their order.
                Set<String> values = new HashSet<>(16);
                if ((arr == null) || (arr.length() == 0)) {
                    // Returning here discards the rules already built for earlier keys, not just
                    // this one.
                    return new ArrayList<>();
                }
                for (int i = 0; i < arr.length(); i++) {
                    values.add((String) arr.get(i));
                }
                entry.a(values);
                entryList.add(entry);
            }
        } catch (JSONException e) {
            Logger.w(LOG_TAG, H9dee1a04._se_v1("").intern(), e);
            return new ArrayList<>();
        }
        return entryList;
    }

    /**
     * Rebuilds the list b from scratch; unlike a(JSONArray, JSONObject), it reports a failure as
     * -1 instead of returning an empty list.
     */
    @Override
    public int b(String jsonString) {
        String arrayKey = H9dee1a04._se_v1("").intern();
        String objectKey = H9dee1a04._se_v1("").intern();
        String LOG_TAG = H9dee1a04._se_v1("").intern();
        // b is replaced at the start, so after a -1 it holds only the rules built before the
        // failure.
        b = new ArrayList<>(16);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            JSONObject subobject;
            String fallbackObjectKey = H9dee1a04._se_v1("").intern();
            // The primary object key is checked first, and the fallback matters only when the
            // primary is absent; if neither is present, the parse fails.
            if (jsonObject.has(objectKey)) {
                subobject = jsonObject.getJSONObject(objectKey);
            } else if (jsonObject.has(fallbackObjectKey)) {
                subobject = jsonObject.getJSONObject(fallbackObjectKey);
            } else {
                Logger.e(LOG_TAG, H9dee1a04._se_v1("").intern());
                return -1;
            }

            if (subobject == null) {
                return -1;
            } else if (subobject.length() != 0) {
                Iterator<String> it = subobject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    com.huawei.hms.framework.network.grs.local.model.CountryRule entry =
                            new com.huawei.hms.framework.network.grs.local.model.CountryRule();
                    entry.b(key);
                    JSONObject object = subobject.getJSONObject(key);
                    entry.c(object.getString(H9dee1a04._se_v1("").intern()));
                    entry.a(object.getString(H9dee1a04._se_v1("").intern()));
                    JSONArray arr = null;
                    String fallbackArrayKey = H9dee1a04._se_v1("").intern();
                    if (object.has(arrayKey)) {
                        arr = object.getJSONArray(arrayKey);
                    } else if (object.has(fallbackArrayKey)) {
                        arr = object.getJSONArray(fallbackArrayKey);
                    } else {
                        Logger.w(LOG_TAG, H9dee1a04._se_v1("").intern());
                    }
                    Set<String> values = new HashSet<>(16);
                    // A rule whose primary array exists but is empty fails here, even if the
                    // fallback key holds values.
                    if ((arr == null) || (arr.length() == 0)) {
                        return -1;
                    }
                    for (int i = 0; i < arr.length(); i++) {
                        values.add((String) arr.get(i));
                    }
                    entry.a(values);
                    b.add(entry);
                }
            }
        } catch (JSONException e) {
            Logger.w(LOG_TAG, H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        return 0;

    }

    /**
     * Adds one LocalService per group name to the config a, creating a if it is null; the groups
     * object must exist, otherwise the method returns -1.
     */
    @Override
    public int e(String jsonString) {
        String nameKey = H9dee1a04._se_v1("").intern();
        String fallbackListKey = H9dee1a04._se_v1("").intern();
        String listKey = H9dee1a04._se_v1("").intern();
        String LOG_TAG = H9dee1a04._se_v1("").intern();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.w(LOG_TAG, H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        JSONObject groupsObject;
        Iterator<String> iterator;
        try {
            groupsObject = jsonObject.getJSONObject(H9dee1a04._se_v1("").intern());
            iterator = groupsObject.keys();
        } catch (JSONException e) {
            Logger.w(LOG_TAG, H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        try {
            while (iterator.hasNext()) {
                String groupName = iterator.next();
                com.huawei.hms.framework.network.grs.local.model.LocalService group =
                        new com.huawei.hms.framework.network.grs.local.model.LocalService();
                group.b(groupName);
                // Groups that were already seen are skipped.
                if (!seenServices.contains(groupName)) {
                    // A name is marked seen before its body is parsed, so a group that fails
                    // part-way, or is skipped because e is false, is never parsed again by later
                    // calls.
                    seenServices.add(groupName);
                    // With the flag false, group names are only recorded and nothing is stored in
                    // the config.
                    if (this.e) {
                        JSONObject groupObject = groupsObject.getJSONObject(groupName);
                        group.c(groupObject.getString(H9dee1a04._se_v1("").intern()));
                        JSONArray items = groupObject.getJSONArray(H9dee1a04._se_v1("").intern());

                        for (int i = 0; i < items.length(); i++) {
                            // Every item must be a JSON object; each one gives a ServiceRoute with
                            // a name and a string-to-string map.
                            JSONObject itemObject = (JSONObject) items.get(i);
                            com.huawei.hms.framework.network.grs.local.model.ServiceRoute item =
                                    new com.huawei.hms.framework.network.grs.local.model.ServiceRoute();
                            String itemName;
                            String fallbackNameKey = H9dee1a04._se_v1("").intern();
                            if (itemObject.has(nameKey)) {
                                itemName = itemObject.getString(nameKey);
                            } else if (itemObject.has(fallbackNameKey)) {
                                itemName = itemObject.getString(fallbackNameKey);
                            } else {
                                Logger.v(LOG_TAG, H9dee1a04._se_v1("").intern());
                                // An item that has neither name key still gets a fixed default
                                // name instead of failing.
                                itemName = H9dee1a04._se_v1("").intern();
                            }
                            item.a(itemName);
                            // getString turns numbers and booleans into text, so only a missing
                            // map object fails at this step.
                            JSONObject mapObject = itemObject.getJSONObject(H9dee1a04._se_v1("").intern());
                            HashMap<String, String> map = new HashMap<>(16);
                            for (Iterator<String> mapKeys = mapObject.keys(); mapKeys.hasNext(); ) {
                                String key = mapKeys.next();
                                map.put(key, mapObject.getString(key));
                            }
                            item.a(map);
                            group.a(item.b(), item);
                        }
                        List<com.huawei.hms.framework.network.grs.local.model.CountryRule> entryList;
                        JSONObject listObject;
                        // The group's rules come from a(JSONArray, JSONObject). Its empty-list
                        // result for bad rules is stored without failing this parse, and when
                        // neither key is present the group gets null instead.
                        if (groupObject.has(listKey)) {
                            listObject = groupObject.getJSONObject(listKey);
                            entryList = a(null, listObject);
                        } else if (groupObject.has(fallbackListKey)) {
                            listObject = groupObject.getJSONObject(fallbackListKey);
                            entryList = a(null, listObject);
                        } else {
                            Logger.v(LOG_TAG, H9dee1a04._se_v1("").intern());
                            entryList = null;
                        }
                        group.a(entryList);
                        // Created here only when absent, so groups are added to whatever config
                        // a(String) last built.
                        if (a == null) {
                            a = new com.huawei.hms.framework.network.grs.local.model.LocalAppConfig();
                        }
                        a.a(groupName, group);
                    }
                }
            }
        } catch (JSONException e) {
            // Groups stored before the failing one stay in a, and their names stay in
            // seenServices.
            Logger.w(LOG_TAG, H9dee1a04._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }
}
