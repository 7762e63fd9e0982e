/*
 * Copies a fixed list of EXIF attributes from a source image, opened by path or from bytes into
 * editor, onto other data. applyMetadata writes that data to a temporary cache file, lets
 * copyFields set each attribute present in editor and save it, then reads the file back and
 * deletes it. If anything in applyMetadata fails, it returns the input stream unchanged.
 */
package unnamed;

import android.content.Context;
import android.media.ExifInterface;
import android.util.Log;

import apkmanager.stringen.v1.H9dee1a04;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MetadataCopier {
  public static final List<String> KEYS = Arrays.asList(
    H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern(),
    H9dee1a04._se_v1("").intern()
  );

  public final ExifInterface editor;

  public MetadataCopier(String path) throws IOException {
    editor = new ExifInterface(path);
  }

  public MetadataCopier(byte[] bytes) throws IOException {
    editor = new ExifInterface(new ByteArrayInputStream(bytes));
  }

  /**
   * Attributes absent from source are left as they are on target. An IOException from saving is
   * swallowed here, so callers cannot tell whether the write succeeded.
   */
  public static void copyFields(ExifInterface source, ExifInterface target) {
    for (String key : KEYS) {
      copyField(source, target, key);
    }
    try {
      target.saveAttributes();
    } catch (IOException ignored) {
    }
  }

  public static void copyField(ExifInterface from, ExifInterface to, String key) {
    // A null result skips the key rather than clearing it on the target.
    if (from.getAttribute(key) != null) {
      to.setAttribute(key, from.getAttribute(key));
    }
  }

  /**
   * Writes the given data to a temporary cache file, copies the stored attributes into it
   * and returns the rewritten file contents.
   *
   * @param context The context whose cache directory holds the temporary file.
   * @param byteArrayOutputStream The data to be updated.
   * @return The updated data, or {@code byteArrayOutputStream} if anything fails.
   */
  public ByteArrayOutputStream applyMetadata(Context context, ByteArrayOutputStream byteArrayOutputStream) {
    FileOutputStream fileOutputStream = null;
    FileInputStream fileInputStream = null;
    File tmpfile = null;
    try {
      String tmpname = UUID.randomUUID().toString();
      tmpfile = new File(context.getCacheDir(), tmpname + H9dee1a04._se_v1("").intern());
      fileOutputStream = new FileOutputStream(tmpfile);
      StreamCopier.write(byteArrayOutputStream.toByteArray(), fileOutputStream);
      fileOutputStream.close();

      ExifInterface videoMp4 = new ExifInterface(tmpfile.getAbsolutePath());
      copyFields(editor, videoMp4);
      // Saves a second time after copyFields. Unlike the save inside copyFields, an IOException
      // here reaches the catch below and makes the method return the original data.
      videoMp4.saveAttributes();

      // Closing an already closed stream again has no effect.
      fileOutputStream.close();

      ByteArrayOutputStream data = new ByteArrayOutputStream();
      fileInputStream = new FileInputStream(tmpfile);
      StreamCopier.copy(fileInputStream, data);
      fileInputStream.close();

      return data;
    } catch (Exception err) {
       String errMsg = H9dee1a04._se_v1("").intern() + err;
      Log.e(H9dee1a04._se_v1("").intern(), errMsg);
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (tmpfile != null) {
        tmpfile.delete();
      }
    }
    return byteArrayOutputStream;
  }
}
