/*
 * Stores and reads small local records for the push service. It keeps an RC4-encrypted record file
 * holding a session number, app id, client id and device info, a plain device-id file, and an
 * append-only timestamp log in the app's files directory. saveRecord writes the encrypted record,
 * and readConfigToken, readSecondField and readSavedTime each recover one part of it. RC4 is
 * symmetric, so calling Rc4.encrypt again with the same CoreConfig.cipherKey decrypts.
 * scheduleSave appends the current time to the log off the caller's thread, readRecords turns the
 * log into formatted lines, and the log's reads and writes share fileLock.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.filestore.KeyValueFile;
import com.igexin.base.core.task.Task;
import com.igexin.sdk.main.SdkInitSwitch;
import com.igexin.base.codec.NameCodec;
import com.igexin.crypto.Rc4;
import com.igexin.base.log.LogUtil;
import com.igexin.base.core.task.TaskScheduler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class LocalStore {
   private static final String emptyStringA = "";
   private static final String emptyStringC = "";
   private static String cachedValue = "";
   /**
    * Guards the files-directory log so that appends, truncation and the read in readRecords do not
    * interleave.
    */
   private static final Object fileLock = new Object();

   /**
    * Failures are only logged, and the caller gets no signal.
    */
   public static void saveRecord() {
      String separator = StringDecoder.decode("").intern();
      FileOutputStream stream = null;
      try {
         File file = new File(CoreConfig.recordFilePath);
         // If the file is absent and cannot be created, the method logs and returns without
         // writing anything.
         if (!file.exists() && !file.createNewFile()) {
            LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(file.toString())
                  .append(StringDecoder.decode("").intern()).toString());
            return;
         }
         // The stream is opened without append, so each call replaces the earlier record and only
         // the latest one remains.
         stream = new FileOutputStream(CoreConfig.recordFilePath);
         String header = new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.recordPrefix).toString();
         long savedTime = CoreConfig.sessionId;
         String appId = CoreConfig.appId;
         String clientId = CoreConfig.clientId;
         stream.write(Rc4.encrypt((header + savedTime + separator + appId + separator + clientId + separator
               + DeviceInfo.buildDeviceInfo(CoreConfig.appContext)).getBytes(), CoreConfig.cipherKey));
      } catch (Exception e) {
         LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               ;
            }
         }
      }
   }

   /**
    * Delegates to writeFileLocked, so public callers get the same lock and the same empty-value
    * truncation rule.
    */
   public static void writeToFilesDir(Context context, String value) {
      writeFileLocked(context, value);
   }

   /**
    * Replaces or appends according to append. Any exception, such as a missing parent directory,
    * is swallowed, so callers cannot tell whether the write happened.
    */
   public static void writeBytes(byte[] data, String path, boolean append) {
      FileOutputStream fos = null;
      try {
         fos = new FileOutputStream(new File(path), append);
         fos.write(data);
      } catch (Exception e) {
         ;
      } finally {
         if (fos != null) {
            try {
               fos.close();
            } catch (Exception e) {
               ;
            }
         }
      }
   }

   /**
    * Returns true only when the stored flag under the decoded key reads false and SdkInitSwitch
    * also reports off. If either one is on, the result is false.
    */
   public static boolean isSwitchOff(Context context) {
      KeyValueFile store = KeyValueFile.getInstance();
      boolean[] defaults = new boolean[0];
      return !store.getBoolean(StringDecoder.decode("").intern(), defaults) && !(new SdkInitSwitch(context)).isSwitchOn();
   }

   /**
    * Returns null when the file does not exist or reading throws. An existing empty file gives an
    * empty array, because the loop ends on the first read.
    */
   public static byte[] readFileBytes(String path) {
      File file = new File(path);
      if (!file.exists()) {
         LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(path)
               .append(StringDecoder.decode("").intern()).toString());
         return null;
      }
      byte[] result = null;
      // Reads in 1024-byte chunks and copies only the count each read returns, so a short final
      // chunk adds no stale bytes.
      byte[] buffer = new byte[1024];
      FileInputStream input = null;
      ByteArrayOutputStream output = null;
      try {
         input = new FileInputStream(path);
         output = new ByteArrayOutputStream();
         while (true) {
            int read = input.read(buffer);
            if (read == -1) {
               break;
            }
            output.write(buffer, 0, read);
         }
         result = output.toByteArray();
      } catch (Exception e) {
         LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
      } finally {
         IOUtils.close(input);
         IOUtils.close(output);
      }
      return result;
   }

   /**
    * Decrypts the record file and returns its third field. A missing file, fewer than three fields
    * or any error yields null.
    */
   public static String readConfigToken() {
      String path = CoreConfig.recordFilePath;
      String result = null;
      try {
         byte[] data = readFileBytes(path);
         if (data == null) {
            LogUtil.log(StringDecoder.decode("").intern());
            return null;
         }
         String[] fields = new String(Rc4.encrypt(data, CoreConfig.cipherKey)).split(StringDecoder.decode("").intern());
         if (fields.length > 2) {
            String value = fields[2];
            if (value != null) {
               try {
                  // A field equal to the decoded sentinel counts as absent and leaves the result
                  // null.
                  if (!value.equals(StringDecoder.decode("").intern())) {
                     result = value;
                  }
               } catch (Exception e) {
                  result = value;
               }
            } else {
               result = value;
            }
         }
      } catch (Exception e) {
         ;
      }
      // String.valueOf turns a null result into the text null for the log line only; the returned
      // value stays null.
      String text = String.valueOf(result);
      LogUtil.log(StringDecoder.decode("").intern().concat(text));
      return result;
   }

   /**
    * Returns null when the directory is missing or anything escapes the per-file handling.
    * Otherwise it returns a possibly empty list with one JSON object per usable file.
    */
   public static List<JSONObject> collectRecords(String dirPath) {
      List<JSONObject> list = new ArrayList<>();
      try {
         File dir = new File(dirPath);
         if (!dir.exists()) {
            return null;
         }
         File[] files = dir.listFiles();
         if (files != null) {
            for (int i = 0; i < files.length; i++) {
               File file = files[i];
               // A file qualifies only if the decoded marker occurs after its first character and
               // its name is none of the four excluded names.
               if (file != null && file.isFile()
                     && file.getName().indexOf(StringDecoder.decode("").intern()) > 0
                     && !file.getName().equals(StringDecoder.decode("").intern())
                     && !file.getName().equals(StringDecoder.decode("").intern())
                     && !file.getName().equals(StringDecoder.decode("").intern())
                     && !file.getName().equals(StringDecoder.decode("").intern())) {
                  // the file name without its three-character suffix is the owning package
                  String packageName = file.getName().substring(0, file.getName().length() - 3);
                  // Records belonging to packages that are not installed, or to this app itself,
                  // are skipped. For example, a 20-character file name yields a 17-character
                  // package name.
                  if (isPackageInstalled(packageName) && !CoreConfig.appContext.getPackageName().equals(packageName)) {
                     byte[] buffer = new byte[1024];
                     byte[] content = null;
                     FileInputStream input = null;
                     ByteArrayOutputStream output = null;
                     try {
                        input = new FileInputStream(file);
                        output = new ByteArrayOutputStream();
                        while (true) {
                           int read = input.read(buffer);
                           if (read == -1) {
                              break;
                           }
                           output.write(buffer, 0, read);
                        }
                        content = output.toByteArray();
                     } catch (Exception e) {
                        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(packageName)
                              .append(StringDecoder.decode("").intern()).append(e.toString()).toString());
                     } finally {
                        if (input != null) {
                           // A close failure here is not caught locally. It reaches the outer
                           // catch, and the whole call returns null, losing records already
                           // gathered.
                           input.close();
                        }
                        if (output != null) {
                           output.close();
                        }
                     }
                     if (content == null) {
                        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(packageName)
                              .append(StringDecoder.decode("").intern()).toString());
                     } else {
                        // The record is decrypted with this app's cipherKey. A file whose
                        // decrypted text splits into fewer than three fields is skipped without
                        // logging.
                        String[] fields = new String(Rc4.encrypt(content, CoreConfig.cipherKey))
                              .split(StringDecoder.decode("").intern());
                        if (fields.length > 2) {
                           try {
                              JSONObject object = new JSONObject();
                              // Stores the third and second fields under two decoded keys. A put
                              // failure drops only this record.
                              object.put(StringDecoder.decode("").intern(), fields[2]);
                              object.put(StringDecoder.decode("").intern(), fields[1]);
                              list.add(object);
                           } catch (Exception e) {
                              ;
                           }
                        }
                     }
                  }
               }
            }
         }
         return list;
      } catch (Throwable t) {
         return null;
      }
   }

   public static void scheduleSave(final Context context) {
      // When saving is disabled in the server settings, the method only logs.
      if (!ServerSettings.saveEnabled) {
         Object[] args = new Object[0];
         LogUtil.log(StringDecoder.decode("").intern(), args);
      } else {
         final long now = System.currentTimeMillis();
         // Drops calls made within 1000 ms of the last accepted one. With lastSaveTime 5000, a
         // call at 5800 is logged and ignored, while a call at 6000 proceeds.
         if (now - CoreConfig.lastSaveTime < 1000L) {
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder.decode("").intern(), args);
         } else {
            // The timestamp is recorded before the write runs, so a write that later fails still
            // holds off the next one for a second.
            CoreConfig.lastSaveTime = now;
            // Uses the shared task scheduler once it is ready and a one-off thread before that.
            // Either way the write never runs on the caller's thread, and the value written is the
            // time the call was accepted.
            if (CoreConfig.taskEngineReady.get()) {
               TaskScheduler.getInstance().submitTask(new Task() {
                  @Override
                  public final void execute() {
                     writeToFilesDir(context, String.valueOf(now));
                  }
               }, false, true);
            } else {
               (new Thread(new Runnable() {
                  @Override
                  public final void run() {
                     writeToFilesDir(context, String.valueOf(now));
                  }
               })).start();
            }
         }
      }
   }

   private static void writeFileLocked(Context context, String value) {
      // A null context or value makes this a no-op.
      if (context != null && value != null) {
         String pathStr = context.getFilesDir().getPath() + StringDecoder.decode("").intern();
         synchronized (fileLock) {
            // an empty value truncates the file, anything else is appended as a new line
            if (value.length() == 0) {
               writeBytes(value.getBytes(), pathStr, false);
            } else {
               // The decoded terminator follows each value so readRecords can split the entries
               // apart again.
               writeBytes((value + StringDecoder.decode("").intern()).getBytes(), pathStr, true);
            }
         }
      }
   }

   /**
    * Reads the device-id file that writeAcFile writes and decodes it with the decoded charset
    * name. result is assigned only after decoding succeeds, so a missing file, a read error or an
    * unsupported charset all give null.
    */
   public static String readAcFile() {
      String prefix = StringDecoder.decode("").intern();
      String result = null;
      try {
         LogUtil.log(new StringBuilder(prefix).append(CoreConfig.extraFilePath).toString());
         byte[] data = readFileBytes(CoreConfig.extraFilePath);
         if (data == null) {
            LogUtil.log(StringDecoder.decode("").intern());
            return null;
         }
         result = new String(data, StringDecoder.decode("").intern());
         LogUtil.log(StringDecoder.decode("").intern().concat(result));
      } catch (Exception ex) {
         LogUtil.log(new StringBuilder(prefix).append(ex.toString()).toString());
      }
      return result;
   }

   /**
    * getExternalFilesDir can return null, and in that case the concatenation starts with the text
    * null.
    */
   public static String getExternalDir(Context context) {
      return context.getExternalFilesDir(StringDecoder.decode("").intern())
            + StringDecoder.decode("").intern();
   }

   /**
    * Builds the path from a decoded prefix, s and a decoded suffix, then tries several candidate
    * keys until one decrypts the file into the expected shape.
    */
   public static String readFieldFromFile(String s) {
      String result = null;
      String value;
      try {
         byte[] data = readFileBytes(new StringBuilder(StringDecoder.decode("").intern()).append(s)
               .append(StringDecoder.decode("").intern()).toString());
         if (data == null) {
            return null;
         }
         // Keys are tried in insertion order. The seed-derived key comes first only when cipherKey
         // equals the primary key or the encoded empty key and a seed is set. Then come cipherKey,
         // the encoded empty key, another encoded constant, the primary key, and last a key from
         // PackageUtil's seed if it is non-empty.
         ArrayList<String> keyList = new ArrayList<>();
         String primaryKey = NameCodec.encode(StringDecoder.decode("").intern());
         String emptyKey = NameCodec.encode("");
         if (primaryKey != null && (primaryKey.equals(CoreConfig.cipherKey) || CoreConfig.cipherKey.equals(emptyKey))
               && !TextUtils.isEmpty(CoreConfig.keySeed)) {
            keyList.add(NameCodec.encode(CoreConfig.keySeed));
         }
         keyList.add(CoreConfig.cipherKey);
         keyList.add(emptyKey);
         keyList.add(NameCodec.encode(StringDecoder.decode("").intern()));
         keyList.add(primaryKey);
         String seed = PackageUtil.readKeySeed();
         if (!TextUtils.isEmpty(seed)) {
            keyList.add(NameCodec.encode(seed));
         }
         String pattern = StringDecoder.decode("").intern();
         Iterator<String> iter = keyList.iterator();
         String[] fields;
         // try each candidate key until the decrypted text has the expected shape
         while (true) {
            if (!iter.hasNext()) {
               fields = null;
               break;
            }
            String key = iter.next();
            String decoded = new String(Rc4.encrypt(data, key));
            // A key is accepted only when the whole decrypted text matches the decoded pattern. If
            // no key matches, fields stays null and the method returns null.
            if (Pattern.matches(pattern, decoded)) {
               fields = decoded.split(StringDecoder.decode("").intern());
               break;
            }
         }
         // At least four fields are needed. The fourth is returned unless it equals the decoded
         // sentinel, in which case null is returned.
         if (fields == null || fields.length <= 3) {
            return result;
         }
         value = fields[3];
      } catch (Exception ex) {
         return result;
      }

      if (value != null) {
         try {
            if (value.equals(StringDecoder.decode("").intern())) {
               return result;
            }
         } catch (Exception ex) {
            ;
         }
      }
      result = value;
      return result;
   }

   /**
    * Returns the leading number of the record. It decrypts the file, drops the first 7 or 20
    * characters depending on whether the decoded marker appears anywhere in the text, and parses
    * up to the first separator. For example, a remainder of 12345, a separator and more text gives
    * 12345.
    */
   public static long readSavedTime() {
      String path = CoreConfig.recordFilePath;
      long result = 0L;
      try {
         byte[] data = readFileBytes(path);
         if (data == null) {
            LogUtil.log(StringDecoder.decode("").intern());
            return 0L;
         }
         String decrypted = new String(Rc4.encrypt(data, CoreConfig.cipherKey));
         String trimmed;
         if (decrypted.contains(StringDecoder.decode("").intern())) {
            trimmed = decrypted.substring(7);
         } else {
            trimmed = decrypted.substring(20);
         }
         int sepIdx = trimmed.indexOf(StringDecoder.decode("").intern());
         long parsed = Long.parseLong(sepIdx >= 0 ? trimmed.substring(0, sepIdx) : trimmed);
         // A parsed zero, a missing file or any parse error all give 0.
         if (parsed != 0L) {
            result = parsed;
         }
      } catch (Exception ex) {
         LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(ex.toString()).toString());
      }
      String text = String.valueOf(result);
      LogUtil.log(StringDecoder.decode("").intern().concat(text));
      return result;
   }

   /**
    * Joins the current time in the decoded pattern, clientId, appId, a decoded constant and id,
    * all with the same separator.
    */
   private static String formatRecord(String id) {
      Locale locale = Locale.getDefault();
      String pattern = StringDecoder.decode("").intern();
      String dateStr = new SimpleDateFormat(pattern, locale).format(new Date());
      String commonSeparator = StringDecoder.decode("").intern();
      return dateStr + commonSeparator + CoreConfig.clientId + commonSeparator + CoreConfig.appId + commonSeparator
            + StringDecoder.decode("").intern() + commonSeparator + id;
   }

   /**
    * Overwrites the device-id file with CoreConfig.deviceId encoded in the decoded charset. When
    * deviceId is null, nothing is written or logged.
    */
   public static void writeAcFile() {
      String charset = StringDecoder.decode("").intern();
      if (CoreConfig.deviceId == null) {
         return;
      }
      LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(CoreConfig.extraFilePath).toString());
      FileOutputStream fos = null;
      ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
      try {
         if (writeLock.tryLock()) {
            File file = new File(CoreConfig.extraFilePath);
            if (!file.exists() && !file.createNewFile()) {
               LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(file.toString())
                     .append(StringDecoder.decode("").intern()).toString());
               return;
            }
            fos = new FileOutputStream(CoreConfig.extraFilePath);
            byte[] data = CoreConfig.deviceId.getBytes(charset);
            new String(data, charset);
            fos.write(data);
         }
      } catch (Exception ex) {
         LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(ex.toString()).toString());
      } finally {
         if (fos != null) {
            try {
               fos.close();
            } catch (IOException e) {
               ;
            }
         }
         writeLock.unlock();
      }
   }

   private static boolean isPackageInstalled(String packageName) {
      try {
         // getPackageInfo throws for a package that is not installed, and that maps to false.
         CoreConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Forwards to readSecondField unchanged.
    */
   private static String readValue(String path) {
      return readSecondField(path);
   }

   /**
    * XORs each clientId byte with the xorMask byte at the same index, so xorMask must be at least
    * as long as those bytes. For example, 0x41 with mask 0x03 gives 0x42. The result is stored as
    * Base64 text under a decoded key.
    */
   public static void saveXorKey() {
      byte[] keyBytes = CoreConfig.clientId.getBytes();
      byte[] xorBytes = new byte[keyBytes.length];
      for (int i = 0; i < keyBytes.length; i++) {
         xorBytes[i] = (byte) (keyBytes[i] ^ CoreConfig.xorMask[i]);
      }
      KeyValueFile store = KeyValueFile.getInstance();
      // Flag 0 is Base64.DEFAULT, which wraps lines and ends the text with a line break.
      String encoded = Base64.encodeToString(xorBytes, 0);
      store.putValue(StringDecoder.decode("").intern(), encoded);
   }

   /**
    * Returns the second field when decryption yields at least three fields. It returns null when
    * that field equals the decoded sentinel or the file is missing. It returns the empty string
    * when there are fewer fields or an error occurs.
    */
   private static String readSecondField(String path) {
      String result = "";
      try {
         byte[] data = readFileBytes(path);
         if (data == null) {
            LogUtil.log(StringDecoder.decode("").intern());
            return null;
         }
         String[] fields = new String(Rc4.encrypt(data, CoreConfig.cipherKey)).split(StringDecoder.decode("").intern());
         if (fields.length > 2) {
            result = fields[1];
            if (result != null && result.equals(StringDecoder.decode("").intern())) {
               result = null;
            }
         }
      } catch (Exception e) {
         ;
      }
      String text = String.valueOf(result);
      LogUtil.log(StringDecoder.decode("").intern().concat(text));
      return result;
   }

   /**
    * Passing the empty string makes writeFileLocked truncate the log instead of appending to it.
    */
   public static void clearSavedData() {
      writeFileLocked(CoreConfig.appContext, "");
   }

   public static String readRecords() {
      String filePath = CoreConfig.appContext.getFilesDir().getPath() + StringDecoder.decode("").intern();
      try {
         byte[] data;
         // The read happens under fileLock so that a concurrent append or truncation is never seen
         // half done.
         synchronized (fileLock) {
            data = readFileBytes(filePath);
         }
         if (data == null) {
            return null;
         }
         String content = new String(data);
         if (TextUtils.isEmpty(content)) {
            return null;
         }
         // Removes the last character when the content ends with the decoded terminator, so the
         // split yields no empty trailing entry.
         String content2 = content.endsWith(StringDecoder.decode("").intern())
            ? content.substring(0, content.length() - 1)
            : content;
         String[] records = content2.split(StringDecoder.decode("").intern());
         // too many records with an old first entry: start over
         if (records.length > 300) {
            long oldest = Long.parseLong(records[0]);
            if (System.currentTimeMillis() - oldest > 604800000L) {
               clearSavedData();
               return null;
            }
         }
         StringBuilder sb = new StringBuilder();
         // Every entry must parse as a long. A non-numeric entry throws into the catch below,
         // which clears the whole log.
         for (String record : records) {
            Date date = new Date(Long.parseLong(record));
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault());
            String formattedDate = sdf.format(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault());
            // Each output line starts with the current time, and the stored time appears last.
            String timestamp = sdf2.format(new Date());
            sb.append(timestamp + StringDecoder.decode("").intern() + CoreConfig.clientId + StringDecoder.decode("").intern() + CoreConfig.appId + StringDecoder.decode("").intern() + StringDecoder.decode("").intern() + StringDecoder.decode("").intern() + formattedDate);
            sb.append(StringDecoder.decode("").intern());
         }
         if (sb.length() > 0) {
            // Removes the single terminator character appended after the final line.
            sb.deleteCharAt(sb.length() - 1);
         }
         return sb.toString();
      } catch (Throwable t) {
         LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(t.toString()).toString());
         clearSavedData();
         return null;
      }
   }

   /**
    * Returns true when creating the decoded path (if it is absent) and deleting it throw nothing.
    * The boolean results of createNewFile and delete are ignored, so only an exception gives
    * false.
    */
   public static boolean testFileAccess() {
      try {
         File testFile = new File(StringDecoder.decode("").intern());
         if (!testFile.exists()) {
            testFile.createNewFile();
         }
         testFile.delete();
         return true;
      } catch (Throwable t) {
         return false;
      }
   }
}
