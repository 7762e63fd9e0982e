/*
 * Revokes a shown notification whose id comes from a NumericCommand, after an optional signature
 * check. Verification can be enabled in PushManager; if it is and verifySignature rejects the
 * command's time text and label under the context's verify key, an ExtrasCommand with code 1021 is
 * sent instead and nothing is revoked. Otherwise repealNotifyById decides success, which is logged
 * and, on success, reported as event 1031.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.command.NumericCommand;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.Logger;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.StatsUtil;

import java.util.HashMap;

final class RevokeNotifyHandler extends NotifyPermissionTask {

    public RevokeNotifyHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    private void handleRevoke(NumericCommand numericCommand) {
        boolean isPermitNotify = PushManager.getInstance().isVerifyEnabled();
        String tag = StringDecoder._se_v1("").intern();
        // The && short-circuits, so with verification off the signature is never checked and
        // revocation always proceeds.
        if (isPermitNotify && !verifySignature(ContextUtil.getVerifyKey(this.context), numericCommand.getTimeText(), numericCommand.getLabel())) {
            Logger.d(tag, StringDecoder._se_v1("").intern());
            ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
            HashMap<String, String> map = new HashMap<>();
            String flow = String.valueOf(numericCommand.getTimestamp());
            map.put(StringDecoder._se_v1("").intern(), flow);
            // The app id is added only when it is non-empty, so the extras may carry the timestamp
            // alone.
            String packageName = ContextUtil.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                map.put(StringDecoder._se_v1("").intern(), packageName);
            }
            extrasCommand.setExtras(map);
            PushManager.getInstance().sendCommand(extrasCommand);
            return;
        }

        // getTime supplies the notification id here and in every log and stats call below, while
        // getTimestamp is used only for the rejection extras.
        boolean result = NotifyAdapterUtil.repealNotifyById(this.context, numericCommand.getTime());
        Logger.d(tag,
                new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(numericCommand.getTime())
                        .append(StringDecoder._se_v1("").intern())
                        .append(result).toString());

        if (result) {
            Logger.logSuccess(this.context, new StringBuilder(StringDecoder._se_v1("").intern()).append(numericCommand.getTime()).toString());
            StatsUtil.reportEvent(this.context, numericCommand.getTime(), 1031L);
        } else {
            Logger.d(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(numericCommand.getTime()).toString());
            Logger.logFailure(this.context, new StringBuilder(StringDecoder._se_v1("").intern()).append(numericCommand.getTime()).toString());
        }
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        handleRevoke((NumericCommand) pushCommand);
    }
}
