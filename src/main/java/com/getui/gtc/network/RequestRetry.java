/*
 * Fetches a URL asynchronously through the shared HTTP client, decrypts the response body with a
 * key supplied in Base64 and hands the resulting text to a listener. On failure it retries the
 * same request, waiting 5, 10 and then 15 seconds. A single static counter, shared by every call
 * of request, tracks these attempts and gives up at three. Any response resets the counter.
 */
package com.getui.gtc.network;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.log.GtcLogger;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class RequestRetry {

    /**
     * Attempts made since the last response arrived, shared by every call of request.
     */
    private static int retryCount;

    public static int getRetryCount() {
        return retryCount;
    }

    public interface ResultListener {
        void onResult(String result);
    }

    public static void request(final String url, final String base64Key,
                               final ResultListener callback) {
        Request request = new Request.Builder().url(url).method(StringDecoder._se_v1("").intern())
                .tag(StringDecoder._se_v1("").intern()).build();

        HttpClientHolder.httpClient.newCall(request).enqueue(new Call.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Any response counts as success here, whatever its status, and clears the shared
                // count before the body is decrypted.
                resetRetryCount();
                byte[] result = response.getBody();

                try {
                    // The decoded key bytes supply both the secret key and, through a digest of
                    // those same bytes, the IV.
                    byte[] key = Base64.decode(base64Key, Base64.NO_WRAP);
                    SecretKey secretKey = CryptTools.wrapperKey(StringDecoder._se_v1("").intern(), key);
                    IvParameterSpec ivSpec = new IvParameterSpec(CryptTools.digest(
                            StringDecoder._se_v1("").intern(), key));
                    byte[] respBytes = CryptTools.decrypt(StringDecoder._se_v1("").intern(), secretKey, ivSpec,
                            result);
                    String res = new String(respBytes);
                    GtcLogger.debug(StringDecoder._se_v1("").intern() + call.request().url()
                            + StringDecoder._se_v1("").intern() + res);
                    if (callback != null) {
                        callback.onResult(res);
                    }
                } catch (Throwable e) {
                    // Decoding, decryption and listener errors are only logged; the listener is
                    // not called and no retry follows.
                    GtcLogger.warn(e);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                GtcLogger.warn(StringDecoder._se_v1("").intern() + call.request().url());
                GtcLogger.warn(e);

                // Example: the first failure raises the count from 0 to 1 and waits 5 s. The
                // fourth failure in a row finds the count at 3 and stops without telling the
                // listener.
                if (getRetryCount() < 3) {
                    incrementRetryCount();

                    try {
                        // This blocks the callback thread. An interruption is swallowed and the
                        // retry still runs.
                        Thread.sleep(5 * 1000 * getRetryCount());
                    } catch (InterruptedException e1) {
                    }

                    request(url, base64Key, callback);
                }
            }
        });
    }

    /**
     * Returns the value from before the increment; the caller here ignores it.
     */
    public static int incrementRetryCount() {
        return retryCount++;
    }

    public static int resetRetryCount() {
        retryCount = 0;
        return retryCount;
    }
}
