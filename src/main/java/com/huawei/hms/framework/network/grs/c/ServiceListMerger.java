package com.huawei.hms.framework.network.grs.c;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges the string arrays that two JSON objects hold under the same key.
 */
public class ServiceListMerger {
    /**
     * Merge two stringified JSON objects that each hold one array under the same key
     * @param serviceListOne stringified JSON object
     * @param serviceListTwo stringified JSON object
     * @return the first input if both are equal, else the merged stringified object
     */
    public static String a(String serviceListOne, String serviceListTwo) throws JSONException {
        if (!serviceListOne.equals(serviceListTwo)) {
            return b(serviceListOne, serviceListTwo);
        }
        return serviceListOne;
    }

    private static String b(String jsonArray1, String jsonArray2)
        throws JSONException {
        Set<String> serviceListIds = new HashSet<String>();
        String myServiceListId = H9dee1a04._se_v1("").intern();
        if (!(TextUtils.isEmpty(jsonArray1))) {
            JSONObject json = new JSONObject(jsonArray1);
            JSONArray jsonArray = json.getJSONArray(myServiceListId);
            for (int i = 0; i < jsonArray.length(); ++i) {
                serviceListIds.add(jsonArray.getString(i));
            }
        }
        if (!(TextUtils.isEmpty(jsonArray2))) {
            JSONObject json = new JSONObject(jsonArray2);
            JSONArray jsonArray = json.getJSONArray(myServiceListId);
            for (int i = 0; i < jsonArray.length(); ++i) {
                serviceListIds.add(jsonArray.getString(i));
            }
        }
        if (serviceListIds.isEmpty()) {
            return "";
        }
        JSONObject dstArray = new JSONObject();
        JSONArray array = new JSONArray();
        for (String id : serviceListIds) {
            array.put(id);
        }
        dstArray.put(myServiceListId, array);
        return dstArray.toString();
    }
}
