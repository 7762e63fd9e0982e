/*
 * Base bean for update-server answers: callers set the HTTP status and the server's return code,
 * subclasses add fields that fromJson fills by reflection from the answer's JSON, and toJson
 * writes fields back out.
 */
package com.huawei.updatesdk.framework.base.server.task;

import com.huawei.updatesdk.support.util.FieldUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

// The answer of the update server: HTTP code, result code, failure cause, and the fields read from its JSON.
public class ProductBean {
    public enum ErrorCause {
        a, b, c, d, e, f, g, h
    }

    private int httpCode;
    /**
     * Starts at -1, so an answer whose code was never set is not a success even with HTTP 200.
     */
    private int rtnCode = -1;
    private ErrorCause errCause;
    private String reason;

    public void a(int httpCode) {
        this.httpCode = httpCode;
    }

    public int b() {
        return httpCode;
    }

    public void b(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public int d() {
        return rtnCode;
    }

    public void a(ErrorCause errCause) {
        this.errCause = errCause;
    }

    public void a(String reason) {
        this.reason = reason;
    }

    public int getResponseCode() {
        return rtnCode;
    }

    public boolean isSuccessful() {
        return httpCode == 200 && rtnCode == 0;
    }

    // Sets each field of the bean that the JSON names.
    public void fromJson(JSONObject json) throws JSONException, IllegalAccessException {
        for (Field field : FieldUtils.getAllFields(getClass())) {
            // Static fields and fields the JSON does not name are skipped; fields of types other
            // than String, int and long stay unset.
            if (json.has(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                Object value = json.get(field.getName());
                if (field.getType() == String.class) {
                    // Any JSON value becomes text here, so a number 5 is stored as "5".
                    field.set(this, String.valueOf(value));
                } else if (field.getType() == int.class) {
                    // getInt and getLong accept numeric strings and throw JSONException for values
                    // that are not numbers.
                    field.setInt(this, json.getInt(field.getName()));
                } else if (field.getType() == long.class) {
                    field.setLong(this, json.getLong(field.getName()));
                }
            }
        }
    }

    public String toJson() throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : FieldUtils.getAllFields(getClass())) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // JSONObject.put drops a key whose value is null, so unset String fields are
                // missing from the output.
                json.put(field.getName(), field.get(this));
            }
        }
        return json.toString();
    }
}
