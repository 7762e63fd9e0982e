/*
 * Sits last in a Call's interceptor chain, encrypting the request body and decrypting the reply
 * with AES-128 in CBC mode. The key is fixed per instance from the app key, and each request gets
 * a fresh random IV.
 */
package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts a request's body and decrypts the reply with AES under a key made from the app key; the IV leads each
 * body, and the channel id leads the request body's plain text.
 */
public class PtRASCryptoInterceptor implements Interceptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final SecretKey key;
    private final String channelId;

    public PtRASCryptoInterceptor(String appKey, String channelId) {
        byte[] digest;
        try {
            // String.valueOf turns a null app key into the text "null", which is then hashed like
            // any other.
            digest = CryptTools.digest("SHA-256", String.valueOf(appKey).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The first 16 of SHA-256's 32 bytes make the AES-128 key.
        this.key = CryptTools.wrapperKey(TRANSFORMATION, Arrays.copyOf(digest, 16));
        this.channelId = channelId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            if (request.body != null) {
                // Example: channel id "c1" and body "abc" give the 6 bytes "c1\nabc", which pad to
                // one 16-byte block, so the sent body is 32 bytes with the IV first.
                byte[] plain = (this.channelId + "\n" + new String(request.body.bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                byte[] encrypted = CryptTools.encrypt(TRANSFORMATION, this.key, new IvParameterSpec(iv), plain);
                byte[] body = Arrays.copyOf(iv, 16 + encrypted.length);
                System.arraycopy(encrypted, 0, body, 16, encrypted.length);
                request = request.withBody(new RequestBody(request.body.mediaType, body));
            }
            Response response = chain.proceed(request);
            byte[] reply = response.getBody();
            // A reply of 16 bytes or fewer has no ciphertext after an IV and is passed on as it
            // is.
            if (reply == null || reply.length <= 16) {
                return response;
            }
            return new Response(response.code, CryptTools.decrypt(TRANSFORMATION, this.key,
                    new IvParameterSpec(Arrays.copyOf(reply, 16)), Arrays.copyOfRange(reply, 16, reply.length)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
