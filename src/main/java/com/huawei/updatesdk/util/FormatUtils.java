/*
 * Formats download figures for display: a whole-number percentage from two counts, a locale
 * percent string, and a size in megabytes placed into a string resource found through
 * ResourceUtils. Also offers a null-safe emptiness check for lists.
 */
package com.huawei.updatesdk.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {

    public static int calculatePercent(long j, long j2) {

        // A zero or negative total yields 0 instead of dividing by zero.
        if (j2 <= 0) {
            return 0;
        }

        // The result is rounded and then capped: 512 of 1024 gives 50, 1023 of 1024 gives 99.9
        // rounded to 100, and 2048 of 1024 gives 100 rather than 200.
        return Math.min((int) Math.round(((double) j) / ((double) j2) * 100.0d), 100);
    }

    public static String formatPercent(int i) {

        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(0);
        // The input is a whole percent, so dividing by 100 gives the fraction NumberFormat
        // expects: 45 becomes 0.45, shown as 45% in an English locale.
        return percentInstance.format(((double) i) / 100.0d);
    }

    public static String formatFileSize(Context context, long j) {

        String str = StringDecoder._se_v1("").intern();
        if (j == 0) {
            // A zero size is not formatted; the resource is filled with a fixed argument.
            return context.getString(ResourceUtils.getStringId(context, str), StringDecoder._se_v1("").intern());
        }

        DecimalFormat decimalFormat = null;

        // The byte count picks the pattern. For example, 2097152 passes the first check and is
        // formatted from 2097152 / 1048576 = 2.0. Sizes from 1 to 10485 bytes, and negative sizes,
        // get no pattern and use the fixed argument.
        if (j > 104857) {
            decimalFormat = new DecimalFormat(StringDecoder._se_v1("").intern());
        } else if (j > 10485) {
            decimalFormat = new DecimalFormat(StringDecoder._se_v1("").intern());
        }
        // Sizes are shown in megabytes
        return decimalFormat != null ? context.getString(
            ResourceUtils.getStringId(context, str), decimalFormat.format(((double) j) / 1048576.0d))
            : context.getString(ResourceUtils.getStringId(context, str), StringDecoder._se_v1("").intern());
    }

    public static boolean isListEmpty(List<?> list) {

        return list == null || list.size() <= 0;
    }
}
