/*
 * Turns an Android Uri into a filesystem path string. getFilePath first asks resolvePath, which
 * branches on whether the Uri is a documents-provider Uri and then on its authority or scheme. It
 * builds a path from the document id, returns a Uri component, or reads one column through
 * queryDataColumn. When that yields null, the content is streamed through copyStream into a new
 * temp file in the app cache directory, and that file's path is returned instead. The class keeps
 * no state, and every method except getFilePath and resolvePath is static.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将 Uri 解析为文件路径,无法直接解析时把内容复制到缓存文件
 */
public class UriPathResolver {
    /**
     * Returns the temp file's path only when the input stream opened, was fully copied and the
     * output closed without error; any IOException leaves success false and yields null, and null
     * is also returned when the resolver gives no stream.
     */
    public static String copyUriToCacheFile(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        File cacheFile = null;
        boolean success = false;

        try {
            in = context.getContentResolver().openInputStream(uri);
            // The prefix and suffix are values from StringDecoder._se_v1, and createTempFile picks
            // a unique name inside the cache directory.
            cacheFile = File.createTempFile(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), context.getCacheDir());
            out = new FileOutputStream(cacheFile);

            if(in != null) {
                copyStream(in, out);
                success = true;
            }
        } catch (IOException ignored) {
        } finally {
            if(in != null)  {
                try {
                    in.close();
                } catch (IOException ignored) {}
            }
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // 缓存文件未能完整写入
                    success = false;
                }
            }
        }

        return success ? cacheFile.getPath() : null;
    }

    /**
     * 将 InputStream 数据复制到 OutputStream
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 4 KiB chunks until read returns -1, and writes only the count actually read,
        // so a final short read of 1000 bytes writes exactly 1000. Neither stream is closed here
        // because the caller owns both.
        byte[] buffer = new byte[4 * 1024];
        int read;

        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Get the value of a single column for this Uri.
     *
     * @param context       The context.
     * @param uri           The Uri to query.
     * @param selection     (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the column, or null if nothing was found.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = StringDecoder._se_v1("").intern();

        try {
            // Only one column is projected and only the first row is read; getColumnIndexOrThrow
            // throws IllegalArgumentException if the provider's cursor lacks that column.
            cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Each is* check compares the Uri authority with a constant from StringDecoder; a Uri with no
     * authority gives null and so never matches.
     */
    public static boolean isContentIdDocument(Uri uri) {
        return StringDecoder._se_v1("").intern().equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder._se_v1("").intern().equals(uri.getAuthority());
    }

    public static boolean isLastSegmentPathUri(Uri uri) {
        return StringDecoder._se_v1("").intern().equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder._se_v1("").intern().equals(uri.getAuthority());
    }

    /**
     * 获取文件的绝对路径
     * @param context 用于解析content的Uri
     * @param uri 文件的Uri
     * @return 返回文件的绝对路径,若失败文件会存到缓存并自动返回路径
     */
    public String getFilePath(Context context, Uri uri) {
        // A null from resolvePath means no path could be derived, so the content is copied
        // instead; the result may then be a cache path rather than the original location, and it
        // is null only if both steps fail.
        String path = resolvePath(context, uri);

        if (path == null) {
            path = copyUriToCacheFile(context, uri);
        }
        return path;
    }

    /**
     * Get a file path from a Uri, for Storage Access Framework documents
     * as well as content and file Uris.
     *
     * @param uri The Uri to query.
     */
    @SuppressLint("NewApi")
    public final String resolvePath(final Context context, final Uri uri) {
        // Document Uris are handled by authority and other Uris by scheme; any branch that matches
        // nothing falls through to the final null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String separator = StringDecoder._se_v1("").intern();
            if (isExternalStorageDocument(uri)) {
                // The document id is split on the separator, giving a volume type first and a
                // relative path second; the path is appended to the external storage directory
                // only when the type matches the constant, ignoring case.
                final String[] split = DocumentsContract.getDocumentId(uri).split(separator);
                final String type = split[0];

                if (StringDecoder._se_v1("").intern().equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory()
                            + StringDecoder._se_v1("").intern() + split[1];
                }
            } else if (isContentIdDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                if (!TextUtils.isEmpty(id)) {
                    try {
                        // The document id must be numeric to be appended as a row id; a
                        // non-numeric id makes Long.valueOf throw, and the returned null sends
                        // getFilePath to the cache copy.
                        return queryDataColumn(context,
                                ContentUris.withAppendedId(Uri.parse(StringDecoder._se_v1("").intern()), Long.valueOf(id)), null, null);
                    } catch (NumberFormatException nfe) {
                        return null;
                    }
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(separator);
                final String type = split[0];
                Uri contentUri = null;

                // The first part of the id picks the MediaStore images, video or audio table, and
                // an unmatched type leaves contentUri null so null is returned. The second part
                // becomes the single selection argument.
                if (StringDecoder._se_v1("").intern().equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder._se_v1("").intern().equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder._se_v1("").intern().equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = StringDecoder._se_v1("").intern();
                final String[] selectionArgs = new String[]{
                        split[1]
                };
                return contentUri == null ? null : queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else {
            // For other Uris, one scheme is resolved through the provider, or through the last
            // path segment for one authority, while a second scheme returns the Uri's path
            // directly.
            if (StringDecoder._se_v1("").intern().equalsIgnoreCase(uri.getScheme())) {
                if (isLastSegmentPathUri(uri)) {
                    return uri.getLastPathSegment();
                }
                return queryDataColumn(context, uri, null, null);
            } else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

}
