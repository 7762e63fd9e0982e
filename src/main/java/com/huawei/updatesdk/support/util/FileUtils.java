/*
 * File helpers. digestFile streams a file through a MessageDigest and returns the digest as
 * uppercase hex from GrowableByteBuffer.bytesToHex. closeQuietly closes a stream and logs any
 * failure, and deleteRecursively removes a directory tree depth first. Each helper reports failure
 * as a log entry with a null or false result, never as a thrown exception.
 */
package com.huawei.updatesdk.support.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils
{
  public static String digestFile(String path, String algorithm)
  {
    String closeErrorMessage = StringDecoder.decode("").intern();
    String tag = StringDecoder.decode("").intern();
    if (TextUtils.isEmpty(path))
      return null;
    String result = null;
    FileInputStream inputStream = null;
    try
    {
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
      inputStream = new FileInputStream(path);
      // The char 'Ѐ' is U+0400, so the buffer holds 1024 bytes.
      byte[] buffer = new byte['Ѐ'];
      long total = 0L;
      while (true)
      {
        int read = inputStream.read(buffer);
        if (read == -1)
          break;
        messageDigest.update(buffer, 0, read);
        total += read;
      }
      // A file with zero bytes gives null, not the digest of empty input.
      if (total > 0L)
        result = GrowableByteBuffer.bytesToHex(messageDigest.digest());
    }
    catch (NoSuchAlgorithmException e)
    {
      HiLogger.logError(tag, StringDecoder.decode("").intern(), e);
    }
    catch (FileNotFoundException e)
    {
      HiLogger.logError(tag, StringDecoder.decode("").intern(), e);
    }
    catch (IOException e)
    {
      HiLogger.logError(tag, StringDecoder.decode("").intern(), e);
    }
    catch (IllegalArgumentException e)
    {
      HiLogger.logError(tag, StringDecoder.decode("").intern(), e);
    }
    catch (IndexOutOfBoundsException e)
    {
      HiLogger.logError(tag, StringDecoder.decode("").intern(), e);
    }
    finally
    {
      // The finally block closes the stream on every path, including exceptions not caught above;
      // a close failure is only logged.
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          HiLogger.logWarning(tag, closeErrorMessage);
        }
      }
    }
    return result;
  }

  public static void closeQuietly(Closeable closeable)
  {
    if (closeable == null)
      return;
    try
    {
      closeable.close();
    }
    catch (IOException e)
    {
      HiLogger.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
    }
  }

  public static boolean deleteRecursively(File file)
  {
    // A null or missing file counts as already deleted and returns true.
    if ((file == null) || (!file.exists()))
      return true;
    if (file.isFile())
      return file.delete();
    // listFiles returns null when the directory cannot be listed, and then only the directory
    // itself is deleted. Results for children are ignored, but any child left behind makes the
    // final delete fail and return false.
    File[] children = file.listFiles();
    if ((children != null) && (children.length > 0))
    {
      int i = children.length;
      int j = 0;
      while (j < i)
      {
        deleteRecursively(children[j]);
        j += 1;
      }
    }
    return file.delete();
  }
}
