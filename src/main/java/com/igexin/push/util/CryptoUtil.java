/*
 * Manages a 128-bit symmetric key cached in CoreConfig.secretKey, and also offers hex conversion
 * and RSA public-key encryption. generateAndStoreKey creates the key, caches it, passes it through
 * SecurityHelper.encryptBytes and saves the result as hex in preferences. loadStoredKey reads that
 * hex back, converts it with hexToBytes and decrypts it with Rc4 under CoreConfig.storageKey. Both
 * methods read CoreConfig.context, so it must be set before either is called.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.crypto.Rc4;
import com.igexin.push.core.CoreConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class CryptoUtil {

  private static final String EMPTY_KEY = "";

  public static final String EMPTY = "";

  /**
   * Returns the character's index in the decoded digit string as a byte; a character not in that
   * string gives -1.
   */
  private static byte hexCharValue(char hexChar) {
    String digits = StringDecoder._se_v1("");
    digits = digits.intern();
    return (byte)digits.indexOf(hexChar);
  }

  /**
   * Creates a fresh 128-bit key and returns only its hex form; unlike generateAndStoreKey it
   * stores nothing.
   */
  private static String generateKeyHex() throws NoSuchAlgorithmException {
    KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
    keyGenerator.init(128);
    return bytesToHex(keyGenerator.generateKey().getEncoded());
  }

  /**
   * Masking with 0xFF maps a negative byte into 0..255, so -1 gives "ff", and a single-digit
   * result gets a leading zero, so 10 gives "0a". A null or empty array returns null, not an empty
   * string.
   */
  public static String bytesToHex(byte[] bytes) {
    StringBuilder builder = new StringBuilder("");
    if (bytes != null && bytes.length > 0) {
      for (int i = 0; ; i++) {
        if (i >= bytes.length)
          return builder.toString();
        String hex = Integer.toHexString(0xFF & bytes[i]);
        if (hex.length() < 2) {
          int j = 0;
          builder.append(j);
        }
        builder.append(hex);
      }
    }
    return null;
  }

  // Cuts off trailing bytes that do not fill a whole 16-byte block.
  private static void trimToBlockSize(RandomAccessFile file) throws IOException {
    // For a 37-byte file the remainder is 5 and the length becomes 32; a length that is already a
    // multiple of 16 is left alone.
    long remainder = (int)(file.length() % 16L);
    if (remainder < 16L && remainder > 0L) {
      file.setLength(file.length() - remainder);
    }
  }

  /**
   * Builds an RSA public key from a Base64 X.509 key string and returns the raw ciphertext of the
   * text's bytes.
   */
  private static byte[] rsaEncrypt(String plainText) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] keyBytes = Base64.decode(StringDecoder._se_v1("").intern(), 0);
    RSAPublicKey publicKey = (RSAPublicKey)KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(keyBytes));
    Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
    // Mode 1 is Cipher.ENCRYPT_MODE.
    cipher.init(1, publicKey);
    byte[] encrypted = cipher.doFinal(plainText.getBytes(StringDecoder._se_v1("").intern()));
    bytesToHex(encrypted);
    return encrypted;
  }

  /**
   * Flag 0 is Base64.DEFAULT; bytes that are not an X.509 key throw InvalidKeySpecException.
   */
  private static RSAPublicKey decodePublicKey(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
    byte[] keyBytes = Base64.decode(encodedKey, 0);
    return (RSAPublicKey)KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(keyBytes));
  }

  private static void generateAndStoreKey() throws NoSuchAlgorithmException {
    KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
    keyGenerator.init(128);
    // Setting the cache first means later loadStoredKey calls return this key without reading
    // preferences.
    CoreConfig.secretKey = keyGenerator.generateKey().getEncoded();
    Context context = CoreConfig.context;
    byte[] encrypted = SecurityHelper.encryptBytes(CoreConfig.secretKey);
    String hex = bytesToHex(encrypted);
    String prefKey = StringDecoder._se_v1("").intern();
    PreferenceStore.put(context, prefKey, hex);
    PreferenceStore.get(CoreConfig.context, prefKey, "");
  }

  // On first use, reads the stored hex key from preferences and decrypts it.
  private static byte[] loadStoredKey() {
    // When preferences hold nothing, null is returned and the cache stays null, so the next call
    // reads preferences again.
    if (CoreConfig.secretKey == null) {
      Context context = CoreConfig.context;
      String prefKey = StringDecoder._se_v1("").intern();
      String storedHex = (String)PreferenceStore.get(context, prefKey, "");
      boolean empty = TextUtils.isEmpty(storedHex);
      if (empty) {
        return null;
      }
      byte[] encrypted = hexToBytes(storedHex);
      CoreConfig.secretKey = Rc4.decrypt(encrypted, CoreConfig.storageKey);
    }
    return CoreConfig.secretKey;
  }

  // Two hex digits per byte, high nibble first.
  private static byte[] hexToBytes(String hex) {
    boolean empty = TextUtils.isEmpty(hex);
    if (!empty) {
      // Lowercase input works because it is upper-cased first; with odd length the last character
      // is dropped, so "ABC" yields one byte.
      String upper = hex.toUpperCase();
      int length = upper.length() / 2;
      char[] chars = upper.toCharArray();
      byte[] bytes = new byte[length];
      for (int j = 0; ; j++) {
        if (j >= length)
          return bytes;
        int pos = j * 2;
        String digits = StringDecoder._se_v1("");
        digits = digits.intern();
        // The first character's index fills the high four bits and the second's the low four; an
        // unknown second character gives -1, which sets every bit of the byte.
        int high = (byte)digits.indexOf(chars[pos]) << 4;
        bytes[j] = (byte)((byte)digits.indexOf(chars[pos + 1]) | high);
      }
    }
    return null;
  }

}
