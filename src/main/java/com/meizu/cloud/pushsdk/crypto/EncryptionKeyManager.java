/*
 * Keeps one process-wide symmetric key, stored as Base64 in a private preferences file, together
 * with a copy of it encrypted under a public key, so callers can encrypt payloads and send the
 * wrapped key alongside them. init builds the single instance. Its constructor reloads cached
 * values and, when needed, loads or downloads the public key and then generates and wraps a fresh
 * key. getInstance throws until init has run. Two preference files are shared state: keyPrefs
 * holds the Base64 public key, and cachePrefs holds the token and both forms of the key.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Holds key material in plain fields with no locking. Only construction, via init, is guarded by a
 * lock.
 */
public class EncryptionKeyManager {
    /**
     * Replaced by init whenever the current instance has no symmetric key, so callers should fetch
     * it through getInstance each time rather than keep a reference.
     */
    private static EncryptionKeyManager instance = null;
    private static final Object lock = new Object();

    private final SharedPreferences keyPrefs;
    private final SharedPreferences cachePrefs;

    private long lastFetchTime = 0;

    private PublicKey publicKey;
    /**
     * Raw bytes of the server token, taken either from cachePrefs or from setToken, converted with
     * the platform default charset.
     */
    private byte[] token;
    /**
     * Raw bytes of the symmetric key after encryption under publicKey. encodedEncryptedAesKey
     * holds the same bytes as Base64 text, and the two are always assigned together.
     */
    private byte[] encryptedAesKey;
    private byte[] encodedEncryptedAesKey;
    /**
     * Raw key bytes; encodedAesKey is its Base64 form and is the form written to cachePrefs.
     */
    private byte[] aesKey;
    private byte[] encodedAesKey;

    private EncryptionKeyManager(final Context context) {
        cachePrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        keyPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        Integer.parseInt(cachePrefs.getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
        cachePrefs.getLong(StringDecoder._se_v1("").intern(), 0);
        // Cached values are loaded first, so a key saved by an earlier run is reused instead of a
        // new one being generated.
        loadCachedKeys();
        if (aesKey != null && aesKey.length != 0) {
            // A cached AES key only needs its encrypted form restored
            if (encryptedAesKey == null || encryptedAesKey.length == 0) {
                publicKey = loadPublicKey(context);
                if (publicKey != null) {
                    encryptAesKey();
                }
            }
        } else {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                initKeys();
            } else {
                // Reached only when neither a cached key nor a public key exists. Wiping
                // cachePrefs drops any token or wrapped key left over from an earlier key.
                cachePrefs.edit().clear().apply();
                try {
                    // On IOException the key stays null. The next init call then sees no key and
                    // constructs a fresh instance, which retries the download.
                    fetchPublicKey();
                    publicKey = loadPublicKey(context);
                    if (publicKey != null)
                        initKeys();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fails fast when init has never succeeded in creating an instance.
     */
    public static EncryptionKeyManager getInstance(){
        if (instance == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Copies the stream one byte at a time until read returns -1, then decodes the bytes with the
     * platform default charset. It returns null on a read error, which fetchPublicKey treats like
     * an empty body.
     */
    private String readStream(InputStream stream){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = stream.read()) != -1) {
                byteArrayOutputStream.write(b);
            }
            return byteArrayOutputStream.toString();
        }catch (IOException e){
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
            }
        }
    }

    // made anew while it holds no AES key, so a key fetch that failed is tried again
    public static void init(final Context context){
        if (instance == null || instance.aesKey == null) {
            synchronized (lock) {
                // Rechecked under the lock so two threads racing past the first test don't both
                // construct an instance.
                if (instance == null || instance.aesKey == null) {
                    instance = new EncryptionKeyManager(context);
                }
            }
        }
    }

    /**
     * Returns null when keyPrefs has no stored key or when the stored bytes cannot be turned into
     * a public key. Every caller checks for null before using the result.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecoder._se_v1("").intern());
        // An empty default makes an absent entry and an empty string behave the same.
        String keyStr = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(keyStr)) {
            try {
                byte[] bytes = Base64.decode(keyStr, Base64.NO_WRAP);
                final KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
                final X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytes);
                PublicKey mPublicKey = keyFactory.generatePublic(x509EncodedKeySpec);
                return mPublicKey;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    private void logDebug(final String msg) {
        DebugLogger.d(StringDecoder._se_v1("").intern(), msg);
    }

    private void logError(final String msg) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), msg);
    }

    /**
     * Downloads a public key and stores it in keyPrefs. It stores nothing on a malformed URL, an
     * empty body, bad JSON or a status field other than 200. Transport errors propagate as
     * IOException.
     */
    private void fetchPublicKey() throws IOException {
        URL url;
        try {
            // A system property, when set, overrides the built-in server address.
            url = new URL(System.getProperty(HttpClient.SERVER_PROPERTY, StringDecoder._se_v1("").intern()));
        } catch (MalformedURLException e) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) url
                .openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        try {
            conn.setRequestMethod(StringDecoder._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        InputStream stream = null;
        try {
            int rc = conn.getResponseCode();
            logDebug(StringDecoder._se_v1("").intern() + rc);
            // For an error HTTP status getInputStream throws IOException. The finally block still
            // disconnects before the exception reaches the constructor.
            stream = conn.getInputStream();
            if (stream != null) {
                String contentAsString = readStream(stream);
                logDebug(StringDecoder._se_v1("").intern() + contentAsString);
                if(!TextUtils.isEmpty(contentAsString)){
                    try {
                        JSONObject jsonObject = new JSONObject(contentAsString);
                        int code = jsonObject.getInt(StringDecoder._se_v1("").intern());
                        // This checks a status field inside the JSON body, separate from the HTTP
                        // response code logged above.
                        if(200 == code){
                            String key = jsonObject.getString(StringDecoder._se_v1("").intern());
                            SharedPreferences.Editor editor = keyPrefs.edit();
                            editor.putString(StringDecoder._se_v1("").intern(), key);
                            // apply writes to disk asynchronously but updates the in-memory
                            // preferences at once, so the loadPublicKey call that follows in the
                            // constructor already sees the new key.
                            editor.apply();
                        }
                    }catch (Exception e){
                        logError(StringDecoder._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            conn.disconnect();
        }
    }
    /**
     * Fills token, the wrapped key and the raw key from cachePrefs. Each field is set only when
     * its entry is non-empty, so missing entries leave the field null.
     */
    private void loadCachedKeys(){
        logDebug(StringDecoder._se_v1("").intern());
        String cacheToken = cachePrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + cacheToken);
        if(!TextUtils.isEmpty(cacheToken)){
            token = cacheToken.getBytes();
        }
        String cacheEncryptedAesKey = cachePrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + cacheEncryptedAesKey);
        if(!TextUtils.isEmpty(cacheEncryptedAesKey)){
            encodedEncryptedAesKey = cacheEncryptedAesKey.getBytes();
            // Keys are stored as Base64 without line breaks, so they are decoded with the same
            // NO_WRAP flag used when they were written.
            encryptedAesKey = Base64.decode(encodedEncryptedAesKey, Base64.NO_WRAP);
        }
        String cacheAesKey = cachePrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern());
        if(!TextUtils.isEmpty(cacheAesKey)){
            encodedAesKey = cacheAesKey.getBytes();
            aesKey = Base64.decode(encodedAesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
        }
    }
    /**
     * The order matters: encryptAesKey reads aesKey, which generateAesKey must set first.
     */
    private void initKeys(){
        generateAesKey();
        encryptAesKey();
    }

    private void generateAesKey(){
        try {
            KeyGenerator gen = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
            // A 128-bit key is 16 bytes long, the same length that encrypt later passes as the IV.
            gen.init(128);
            aesKey = gen.generateKey().getEncoded();
            encodedAesKey = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
            SharedPreferences.Editor editor = cachePrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(encodedAesKey));
            // Only the raw key is persisted here; its wrapped form is stored by encryptAesKey.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires publicKey and aesKey to be set. When the cipher fails, the exception is printed,
     * and the wrapped fields and cachePrefs keep their previous values.
     */
    private void encryptAesKey(){
        try {
            Cipher pkCipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            pkCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedAesKey  = pkCipher.doFinal(aesKey);
            encodedEncryptedAesKey = Base64.encode(encryptedAesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern() + new String(encodedEncryptedAesKey));
            SharedPreferences.Editor editor = cachePrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(encodedEncryptedAesKey));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * The token must not be null, since getBytes is called on it directly. The new value replaces
     * the cached one in cachePrefs.
     */
    public void setToken(String token) {
        this.token = token.getBytes();
        SharedPreferences.Editor editor = cachePrefs.edit();
        editor.putString(StringDecoder._se_v1("").intern(), new String(this.token));
        editor.apply();
    }

    /**
     * Returns null when there is no key, when data is null or empty, or when the cipher fails, so
     * callers must check the result before sending it.
     */
    public byte[] encrypt(byte[] data){
        if (aesKey == null || aesKey.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        }
        if (data == null || data.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        }
        logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(data, Base64.NO_WRAP)));
        logDebug(StringDecoder._se_v1("").intern());
        try {
            Cipher ecipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            // The AES key doubles as the IV
            ecipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, StringDecoder._se_v1("").intern()), new IvParameterSpec(aesKey));
            byte[] encryptText = ecipher.doFinal(data);
            logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(encryptText, Base64.NO_WRAP)));
            logDebug(StringDecoder._se_v1("").intern());
            return encryptText;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the internal Base64 byte array itself, or null if no wrap has succeeded in this run
     * or been loaded from the cache.
     */
    public byte[] getEncodedEncryptedAesKey() {
        return encodedEncryptedAesKey;
    }

    /**
     * Null until a token has been cached or set through setToken.
     */
    public byte[] getToken() {
        return token;
    }
}
