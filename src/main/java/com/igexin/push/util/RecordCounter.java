/*
 * Counts the rows of one table through the shared dbHelper. A null cursor gives 0, and so does any
 * Throwable after it is logged; the finally block closes the cursor on every path.
 */
package com.igexin.push.util;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.ConnectionConfig;

public final class RecordCounter
{
  private static final String EMPTY = "";

  public static int countRows()
  {
    Cursor cursor = null;
    try
    {
      cursor = ConnectionConfig.Holder.getInstance().dbHelper.query(StringDecoder._se_v1("").intern(), null, null, null);
      if (cursor != null)
        return cursor.getCount();
      return 0;
    }
    catch (Throwable throwable)
    {
      LogUtil.log(StringDecoder._se_v1("").intern());
      return 0;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }
}
