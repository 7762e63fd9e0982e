/*
 * Static helpers that URL-encode text, hash strings to hex digests, turn hex back into bytes and
 * test whether trimmed text starts and ends with given markers. hash turns the string into bytes
 * using a decoded charset name and passes them to digestToHex, and hashLowerCase lowercases that
 * result. Encoding, digest and format failures are logged and returned as null instead of being
 * thrown.
 */
package com.huawei.updatesdk.support.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class CodecUtils
{
  public static String urlEncode(String value)
  {
    if (value == null)
      return null;
    try
    {
      // The charset name comes from StringDecoder, and an unknown name makes URLEncoder throw
      // UnsupportedEncodingException, which ends in a null result.
      String charset = StringDecoder.decode("");
      String encoded = URLEncoder.encode(value, charset.intern());
      // Three replace passes run in sequence, each working on the output of the previous one, so
      // their order matters.
      String replaced = encoded.replace(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      replaced = replaced.replace(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      String result = replaced.replace(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      return result;
    }
    catch (UnsupportedEncodingException e)
    {
      HiLogger.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
    }
    return null;
  }

  public static String digestToHex(byte[] data)
  {
    String tag = StringDecoder.decode("").intern();
    try
    {
      // Any exception raised from here to the end of the loop, including a null data array, is
      // logged and gives null.
      MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode("").intern());
      messageDigest.update(data);
      StringBuilder builder = new StringBuilder(256);
      byte[] digest = messageDigest.digest();
      int i = digest.length;
      for (int j = 0; j < i; j++)
      {
        byte b = digest[j];
        // Locale.ENGLISH keeps the formatted digits independent of the device's default locale.
        Locale locale = Locale.ENGLISH;
        String format = StringDecoder.decode("").intern();
        builder.append(String.format(locale, format, Byte.valueOf(b)));
      }
      return builder.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      HiLogger.logWarning(tag, StringDecoder.decode("").intern());
      return null;
    }
    catch (IllegalFormatException e)
    {
      HiLogger.logWarning(tag, StringDecoder.decode("").intern());
      return null;
    }
    catch (Exception e)
    {
      HiLogger.logWarning(tag, StringDecoder.decode("").intern());
    }
    return null;
  }

  public static String hashLowerCase(String value)
  {
    String hashed = hash(value);
    // A null hash, from empty input or a failure, passes through as null.
    return hashed == null ? null : hashed.toLowerCase(Locale.getDefault());
  }

  /**
   * Reads the text in pairs of hex digits, high nibble first, and drops an odd trailing character
   * because the length is halved with integer division; for example, "7fff" gives {127, -1}.
   */
  public static byte[] hexToBytes(String hex)
  {
    char[] chars = hex.toCharArray();
    int i = chars.length / 2;
    byte[] bytes = new byte[i];
    int j = 0;
    while (j < i)
    {
      int k = j * 2;
      int m = Character.digit(chars[k], 16);
      int n = m << 4 | Character.digit(chars[(k + 1)], 16);
      // Byte.valueOf(String) rejects values above 127, so 128 to 255 are moved into signed byte
      // range: "ff" is 255, which becomes -1.
      if (n > 127)
        n -= 256;
      bytes[j] = Byte.valueOf(String.valueOf(n));
      j += 1;
    }
    return bytes;
  }

  public static boolean isEnclosed(String value)
  {
    // A null value gives false; otherwise the trimmed text must begin with one decoded marker and
    // end with another.
    return (value != null) && (value.trim().startsWith(StringDecoder.decode("").intern())) && (value.trim().endsWith(StringDecoder.decode("").intern()));
  }

  public static String hash(String value)
  {
    // Null or empty input returns null before any charset conversion.
    if (TextUtils.isEmpty(value))
      return null;
    byte[] bytes;
    try
    {
      String charset = StringDecoder.decode("");
      bytes = value.getBytes(charset.intern());
    }
    catch (UnsupportedEncodingException e)
    {
      HiLogger.logWarning(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      return null;
    }
    return digestToHex(bytes);
  }
}
