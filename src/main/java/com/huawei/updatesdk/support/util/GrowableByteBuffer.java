/*
 * Collects bytes in a doubling array and decodes the filled part into a String using a decoded
 * charset name. append copies the first length bytes of data after the current count, and decode
 * reads only the first count bytes. The static bytesToHex encoder is the one FileUtils uses for
 * file digests.
 */
package com.huawei.updatesdk.support.util;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class GrowableByteBuffer
{
  private int defaultCapacity = 1024;
  private byte[] buffer = new byte[this.defaultCapacity];
  private int count = 0;

  /**
   * Writes two uppercase hex characters per byte, high nibble first; for example, 0xA5 gives "A5"
   * and -1 gives "FF". Masking with 0xF after the unsigned shift drops the sign-extended bits.
   */
  public static String bytesToHex(byte[] bytes)
  {
    char[] hexDigits = new char[16];
    hexDigits[0] = '0';
    hexDigits[1] = '1';
    hexDigits[2] = '2';
    hexDigits[3] = '3';
    hexDigits[4] = '4';
    hexDigits[5] = '5';
    hexDigits[6] = '6';
    hexDigits[7] = '7';
    hexDigits[8] = '8';
    hexDigits[9] = '9';
    hexDigits[10] = 'A';
    hexDigits[11] = 'B';
    hexDigits[12] = 'C';
    hexDigits[13] = 'D';
    hexDigits[14] = 'E';
    hexDigits[15] = 'F';
    char[] hexChars = new char[2 * bytes.length];
    int k = 0;
    for (byte b : bytes)
    {
      char high = hexDigits[(0xF & b >>> 4)];
      int m = k + 1;
      hexChars[k] = high;
      k = m + 1;
      hexChars[m] = hexDigits[(b & 0xF)];
    }
    String result = String.valueOf(hexChars);
    return result;
  }

  public String decode()
  {
    String str = null;
    // An empty buffer returns null rather than an empty string.
    if (this.count <= 0)
      return null;
    try
    {
      int i = this.count;
      byte[] data = this.buffer;
      String encode = StringDecoder.decode("");
      str = new String(data, 0, i, encode.intern());
    }
    catch (UnsupportedEncodingException e)
    {
      // unsupported charset: null is returned
    }
    return str;
  }

  public void append(byte[] data, int length)
  {
    if (length <= 0)
      return;
    // Data that fits in the free space is copied in place starting at count.
    if (this.buffer.length - this.count >= length)
    {
      byte[] target = this.buffer;
      int i = this.count;
      System.arraycopy(data, 0, target, i, length);
    }
    else
    {
      // grow to twice the size needed to hold the new data
      byte[] grown = new byte[this.buffer.length + length << 1];
      System.arraycopy(this.buffer, 0, grown, 0, this.count);
      System.arraycopy(data, 0, grown, this.count, length);
      this.buffer = grown;
    }
    // count advances in both branches, so it always marks the end of valid data.
    this.count += length;
  }
}
