/*
 * Copies the offset and limit of a PairCommand into two integer settings of the SettingsUtils
 * singleton, one key each. The cast throws for any other command type.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.command.PairCommand;
import com.vivo.push.util.SettingsUtils;

public final class ParamTask extends NotifyPermissionTask {
    public ParamTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        PairCommand pairCommand = (PairCommand) pushCommand;
        int offset = pairCommand.getOffset();
        int limit = pairCommand.getLimit();
        SettingsUtils.getInstance().putInt(StringDecoder.decode("").intern(), offset);
        SettingsUtils.getInstance().putInt(StringDecoder.decode("").intern(), limit);
    }
}
