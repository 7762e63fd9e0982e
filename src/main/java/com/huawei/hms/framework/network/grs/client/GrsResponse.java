/*
 * Holds the outcome of one GRS request, either an exception or an HTTP status with headers and a
 * body. The byte-body constructor calls processResponse, which first reads headers and then parses
 * the JSON body. A 200 response gets an absolute cache expiry, and a 503 response gets a retry
 * delay in cacheMillis. Parsing sets the result code, the error code and message, the service body
 * and the detail. The defaults errorCode 9001 and resultCode 2 mark failure until parsing sets
 * other values. Timing, URL, endpoint and status values are filled in later through setters.
 */
package com.huawei.hms.framework.network.grs.client;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed data of a GRS server response.
 *
 */
public class GrsResponse {
    private static final String TAG = "";

    private Exception exception;

    private int httpCode;

    /**
     * Stays 9001 for the exception constructor, for non-failure parses, and when a failed body has
     * no error-code field.
     */
    private int errorCode = 9001;

    /**
     * 2 is the failure value: parseJson sets it for non-200 responses, for rejected result codes
     * and on any JSON error.
     */
    private int resultCode = 2;

    private String body;

    /**
     * Retry delay in milliseconds, derived only for 503 responses; otherwise 0.
     */
    private long cacheMillis;

    private String endpoint;

    // Response header fields
    private Map<String, List<String>> headers;

    // Error message found in response message
    private String errorMessage = "";

    private String detail = "";

    // Original HttpResponse's body (byte array)
    private byte[] rawBody;

    // Cache record's expire time
    private String expireTime = "";

    private long updateTime;

    private long requestTime;

    private long cacheTime;

    private int status;

    /**
     * httpCode stays 0 here, so isSuccess is false and no headers or body are processed.
     */
    public GrsResponse(Exception exception, long requestTime) {
        this.exception = exception;
        this.requestTime = requestTime;
    }

    /**
     * All header and body parsing happens inside this constructor. Headers are processed before
     * the JSON, and a null body array makes ByteBuffer.wrap throw.
     */
    public GrsResponse(int httpCode, Map<String, List<String>> headers, byte[] body, long requestTime) {
        this.httpCode = httpCode;
        this.headers = headers;
        this.rawBody = ByteBuffer.wrap(body).array();
        this.requestTime = requestTime;

        processResponse();
    }

    /**
     * Computes a lifetime in seconds, then stores now plus that lifetime in milliseconds as the
     * expiry string. The lifetime comes from a directive inside one header if that header exists,
     * or otherwise from the difference of two date headers.
     */
    private void handleCacheControl(Map<String, String> headerMap) {
        if (headerMap == null || headerMap.size() <= 0) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        // 0 means nothing usable was found, which the range check below turns into the default.
        long expireTime = 0L;
        if (headerMap.containsKey(StringDecoder._se_v1("").intern())) {
            String maxAge = headerMap.get(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(maxAge) && maxAge.contains(StringDecoder._se_v1("").intern())) {
                try {
                    // The number is read from 8 characters after where the marker starts; a
                    // non-numeric rest leaves expireTime at 0.
                    expireTime = Long.parseLong(maxAge.substring(maxAge.indexOf(StringDecoder._se_v1("").intern())
                        + 8));
                    Logger.v(TAG, StringDecoder._se_v1("").intern(), expireTime);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                }
            }
        } else if (headerMap.containsKey(StringDecoder._se_v1("").intern())) {
            String date = headerMap.get(StringDecoder._se_v1("").intern());
            Logger.v(TAG, StringDecoder._se_v1("").intern(), date);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(),
                Locale.ROOT);
            String dateExpire = null;
            if (headerMap.containsKey(StringDecoder._se_v1("").intern())) {
                dateExpire = headerMap.get(StringDecoder._se_v1("").intern());
            }
            try {
                Date current = simpleDateFormat.parse(date);
                // When the second date header is missing or empty, the current time is used in its
                // place.
                Date expire = TextUtils.isEmpty(dateExpire) ? new Date() : simpleDateFormat.parse(dateExpire);
                // The millisecond difference is divided by 1000 and truncated to whole seconds.
                expireTime = (current.getTime() - expire.getTime()) / 1000L;
            } catch (ParseException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            }
        } else {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
        }

        // Valid range is 1 to 2592000 seconds. For example, 3600 is kept, while 0, -5 or 3000000
        // become 86400.
        if (expireTime <= 0L || expireTime > 2592000L) {
            expireTime = 86400L; // out of range (up to 30 days): default to one day, in seconds
        }
        // Seconds to milliseconds, for example 86400 becomes 86400000.
        expireTime *= 1000L;

        Logger.v(TAG, StringDecoder._se_v1("").intern(), expireTime);
        // The stored value is an absolute epoch time in milliseconds, written as a decimal string.
        setExpireTime(String.valueOf(expireTime + System.currentTimeMillis()));
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setExpireTime(String s) {
        expireTime = s;
    }

    /**
     * Reads the retry delay in seconds from one header and stores it in milliseconds in
     * cacheMillis. A missing, empty or non-numeric value gives 0; for example "30" gives 30000.
     */
    private void handleRetryAfter(Map<String, String> headerMap) {
        if (headerMap == null || headerMap.size() <= 0) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        long retryValue = 0L;
        if (headerMap.containsKey(StringDecoder._se_v1("").intern())) {
            String retryAfterValue = headerMap.get(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(retryAfterValue)) {
                try {
                    retryValue = Long.parseLong(retryAfterValue);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                }
            }
        }

        retryValue *= 1000L;
        Logger.v(TAG, StringDecoder._se_v1("").intern(), retryValue);
        setCacheMillis(retryValue);
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setCacheMillis(long cacheMillis) {
        this.cacheMillis = cacheMillis;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private void setDetail(String detail) {
        this.detail = detail;
    }

    private void setBody(String body) {
        this.body = body;
    }

    /**
     * Success needs HTTP 200 plus either result code 1, or result code 0 with the service key text
     * present in the raw body. Success stores the service object as the body, and the 0 case also
     * stores the detail. Any other code sets resultCode 2 and records the error code and message
     * from the body.
     */
    private void parseJson() {
        String errorMsgFieldName = StringDecoder._se_v1("").intern();
        String detailFieldName = StringDecoder._se_v1("").intern();
        String errorCodeFieldName = StringDecoder._se_v1("").intern();
        String resultCodeFieldName = StringDecoder._se_v1("").intern();
        if (!isSuccess()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            setResultCode(2);
            return;
        }
        try {
            String dataStr = StringUtils.byte2Str(rawBody);
            JSONObject json = new JSONObject(dataStr);
            // Stays -1 when neither result-code field exists, which then falls into the failure
            // branch because -1 is not 1.
            int retCode = -1;
            String resultCodeField = resultCodeFieldName;
            boolean hasResultCode = json.has(resultCodeField);
            String resultCode2 = StringDecoder._se_v1("").intern();
            if (hasResultCode) {
                retCode = json.getInt(resultCodeField);
            } else if (json.has(resultCode2)) {
                resultCodeField = resultCode2;
                retCode = json.getInt(resultCodeField);
            } else {
                Logger.e(TAG, StringDecoder._se_v1("").intern());
            }
            setResultCode(retCode);

            String service = StringDecoder._se_v1("").intern();
            // This is a substring test on the raw text, not a key lookup. If the text appears but
            // is not an object under that key, getJSONObject below throws and the catch sets 2.
            boolean isService = retCode == 0 && dataStr.contains(service);
            // For example, 1 succeeds, 0 with the service text succeeds with detail, and 0 without
            // it or 5 fails.
            if (retCode != 1 && !isService) {
                setResultCode(2);
                int errorCodeValue = 9001;
                if (json.has(errorCodeFieldName)) {
                    errorCodeValue = json.getInt(errorCodeFieldName);
                }
                setErrorCode(errorCodeValue);
                String msg = "";
                if (json.has(errorMsgFieldName)) {
                    msg = json.getString(errorMsgFieldName);
                }
                setErrorMessage(msg);
            } else {
                // For result code 1 the service object must also exist, or the JSONException path
                // marks the response failed.
                setBody(json.getJSONObject(service).toString());
                String detailStr = "";
                if (isService) {
                    if (json.has(detailFieldName)) {
                        detailStr = json.getString(detailFieldName);
                    }
                    setDetail(detailStr);
                }
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);

            // Overrides any code set earlier in the try, though body, error or detail values set
            // before the exception remain.
            setResultCode(2);
        }
    }

    /**
     * 200 and 503 exclude each other, so at most one of the two header handlers runs.
     */
    private void handleHeaders() {
        if (!isSuccess() && !isServiceUnavailable()) {
            return;
        }

        Map<String, String> headerMap = collectHeaders();
        if (isSuccess()) {
            handleCacheControl(headerMap);
        }
        if (isServiceUnavailable()) {
            handleRetryAfter(headerMap);
        }
    }

    /**
     * Flattens headers to the first value of each name; with no headers it returns an empty map,
     * which both handlers log and ignore.
     */
    private Map<String, String> collectHeaders() {
        Map<String, String> map = new HashMap<>(16);
        if (headers == null || headers.size() <= 0) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return map;
        }

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            map.put(entry.getKey(), entry.getValue().get(0));
        }

        return map;
    }

    private void processResponse() {
        handleHeaders();
        parseJson();
    }

    /**
     * HTTP_OK 200 return true.
     *
     * @return boolean
     */
    public boolean isSuccess() {
        // Only exactly 200 counts; other 2xx codes are treated as failures everywhere in this
        // class.
        return httpCode == HttpURLConnection.HTTP_OK;
    }

    /**
     * HTTP_UNAVAILABLE 503 return true.
     *
     * @return boolean
     */
    public boolean isServiceUnavailable() {
        return httpCode == HttpURLConnection.HTTP_UNAVAILABLE;
    }

    /**
     * Get the expire time of the cache record.
     *
     * @return String
     */
    public String getExpireTime() {
        // Empty until a 200 response has gone through handleCacheControl.
        return expireTime;
    }

    /**
     * Get HTTP status code.
     *
     * @return int
     */
    public int getHttpCode() {
        return httpCode;
    }

    /**
     * Get the error code of GRS Sever.
     *
     * @return int
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Get exception that occurs
     *
     * @return exception
     *
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Get result code.
     *
     * @return int
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Get GRS cache time.
     *
     * @return long
     */
    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * Get update time.
     *
     * @return long
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Get request time.
     *
     * @return long
     */
    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Set status.
     *
     * @param status int
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Get response body.
     *
     * @return String
     */
    public String getBody() {
        return body;
    }

    /**
     * Get cacheMillis.
     *
     * @return long
     */
    public long getCacheMillis() {
        // Filled only by handleRetryAfter for 503 responses.
        return cacheMillis;
    }

    /**
     * Set cacheTime.
     *
     * @param cacheTime long
     */
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Set updateTime.
     *
     * @param updateTime long
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Get endpoint.
     *
     * @return String
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Set endpoint.
     *
     * @param endpoint String.
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * URL, start time and end time are set by callers after construction and are not used in
     * parsing.
     */
    private String url;

    private long startTime;

    private long endTime;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Replacing headers does not re-run processResponse, so the expiry and retry values already
     * derived stay as they were.
     */
    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getErrorDesc() {
        // Empty unless the failure branch of parseJson found a message field.
        return errorMessage;
    }

    // Time the request took, in milliseconds.
    public long getTimeInterval() {
        // Both times start at 0, so the result is only meaningful after both setters have been
        // called.
        return endTime - startTime;
    }

    public long getLocalUpdateTimestamp() {
        // Returns the same value as getUpdateTime.
        return updateTime;
    }

    // A failed request counts as one error.
    public int getErrorCount() {
        // The exception constructor leaves httpCode at 0, so it already fails isSuccess; for
        // example 503 counts 1 and a parsed 200 counts 0.
        return exception != null || !isSuccess() ? 1 : 0;
    }
}
