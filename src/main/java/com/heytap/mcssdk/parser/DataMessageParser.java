/*
 * Builds a DataMessage from an Intent for message types 4103, 4098 and 4108, reports an event
 * through EventReporter for each one, and returns null for other types. parseIntent copies many
 * intent extras into the message, each passed through ExtraDecoder.decode. It converts the notify
 * id, and a command value taken from a JSON field of the data extra, into ints. It also records
 * the received type as the message type. Any exception while filling the message is logged and
 * makes the result null.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.report.EventReporter;
import com.heytap.mcssdk.utils.ExtraDecoder;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageParser extends AbstractParser {
    @Override
    public BaseMode parse(Context context, int i, Intent intent) {

        // A type passes only if it is 4103, 4098 or 4108. For example, 4105 fails both tests and
        // returns null here, so CommandParser handles it instead.
        if (!(4103 == i || 4098 == i)) {
            if (4108 != i) {
                return null;
            }
        }
        // parseIntent returns null on a failed parse. Casting null still succeeds, so
        // EventReporter.report receives null, and the null then goes back to parseAll, which drops
        // it.
        BaseMode parseIntent = parseIntent(intent, i);
        DataMessage dataMessage = (DataMessage) parseIntent;
        EventReporter.report(context, StringDecoder._se_v1("").intern(), dataMessage);
        return parseIntent;
    }

    @Override
    public BaseMode parseIntent(Intent intent, int i) {
        try {
            DataMessage dataMessage = new DataMessage();

            dataMessage.setMessageID(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setTaskID(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setGlobalId(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setAppPackage(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setTitle(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setContent(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setDescription(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            String notifyId = ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            // A null or empty notify id becomes 0. A non-numeric one throws NumberFormatException,
            // and that makes the whole parse return null.
            dataMessage.setNotifyID(TextUtils.isEmpty(notifyId) ? 0 : Integer.parseInt(notifyId));
            dataMessage.setMiniProgramPkg(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            // Stores the type already checked in parse, so one DataMessage class carries all three
            // types.
            dataMessage.setMessageType(i);
            dataMessage.setEventId(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setStatisticsExtra(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));

            // The raw data extra is kept as it is and also searched for a command field.
            String dataExtra = ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            dataMessage.setDataExtra(dataExtra);

            String extractJsonValue = extractJsonValue(dataExtra);
            // Follows the same rule as the notify id: an empty value gives 0 and a non-numeric one
            // aborts the parse. For example, a data extra that is not JSON makes extractJsonValue
            // return "", so the command becomes 0.
            dataMessage.setMsgCommand(TextUtils.isEmpty(extractJsonValue) ? 0 : Integer.parseInt(extractJsonValue));

            dataMessage.setBalanceTime(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));

            dataMessage.setStartDate(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setEndDate(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setTimeRanges(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setRule(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setForcedDelivery(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setDistinctContent(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setAppId(ExtraDecoder.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            return dataMessage;
        } catch (Exception e) {
            LogUtil.debug(StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    /**
     * Returns one field of the JSON object in str as a string. It returns "" when str is null or
     * empty, is not a JSON object, or lacks the field, since optString gives "" for a missing key.
     * Numeric values come back in string form, so 5 becomes "5".
     */
    public String extractJsonValue(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return new JSONObject(str).optString(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            LogUtil.debug(e.getMessage());
            return "";
        }
    }
}
