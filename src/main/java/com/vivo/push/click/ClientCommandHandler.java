/*
 * Validates a push command against the app's stored account state and forwards it to the account's
 * receiver action through PushCommandSender. execute hands the command to handleCommand.
 * handleCommand first applies side effects chosen by the command type, such as debug-flag updates
 * or a precheck that can end handling early with a result code. A missing context, command or
 * account stops handling with only a log line. A disabled account has its result reported and a
 * PingCommand sent in place of the original.
 */
package com.vivo.push.click;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommandTask;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AppCommand;
import com.vivo.push.command.DebugFlagCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.model.PushAccountInfo;
import com.vivo.push.sender.PushCommandSender;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PushCheckUtil;
import com.vivo.push.util.PushTimer;

final class ClientCommandHandler extends BaseCommandTask {

    public ClientCommandHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Returns without sending when the context is null, the command is null, the account is null,
     * or an app command fails its check.
     */
    private void handleCommand(PushCommand pushCommand) {
        Context context = this.context;
        String pz = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            Logger.d(tag, new StringBuilder(pz).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
            return;
        } else if (pushCommand == null) {
            Logger.d(tag, StringDecoder._se_v1("").intern());
            return;
        }

        // The account is read once here and used by both the type switch and the send step below,
        // so both see the same account state.
        PushAccountInfo accountInfo = AppUtils.getAccountInfo(context);
        switch (pushCommand.getCommandType()) {
            case 2009:
                Logger.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                // The timers are created and reset only when debug logging ended up on, and push
                // data is cleared only in that case and only if push is off.
                if (Logger.isDebug()) {
                    PushManager.getInstance().initDebug();
                    PushTimer firstTimer = new PushTimer();
                    firstTimer.init(this.context, StringDecoder._se_v1("").intern());
                    firstTimer.reset();
                    PushTimer secondTimer = new PushTimer();
                    secondTimer.init(this.context, StringDecoder._se_v1("").intern());
                    secondTimer.reset();
                    if (!PushManager.getInstance().isPushEnabled()) {
                        ClientConfigManagerImpl.getInstance(this.context).clearPush();
                    }
                }
                break;
            case 2003:
            case 2004:
            case 2005:
            case 2002:
                // Reports 1005 but then continues to the shared account checks below, so a null
                // account returns there and a disabled one is reported again with 1004.
                if (accountInfo == null || accountInfo.isDisabled()) {
                    PushManager.getInstance().processResult(((AppCommand) pushCommand).getPackageName(), 1005);
                    break;
                }
                int checkResult = PushCheckUtil.checkCommand((AppCommand) pushCommand);
                // Any non-zero check result is reported as the result code and ends handling, so
                // the command is never sent.
                if (checkResult != 0) {
                    PushManager.getInstance().processResult(((AppCommand) pushCommand).getPackageName(), checkResult);
                    return;
                }
                break;
            case 2011:
                ClientConfigManagerImpl clientConfigImpl = ClientConfigManagerImpl.getInstance(this.context);
                boolean isCorrected = clientConfigImpl.isDebug(((DebugFlagCommand) pushCommand).getFlag());
                Logger.setDebug(isCorrected);
                break;
        }

        if (accountInfo == null) {
            Logger.d(tag, new StringBuilder(pz).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
            return;
        }
        String receiverAction = accountInfo.getReceiverAction();
        // A disabled account gets a ping command instead of the original one.
        if (accountInfo.isDisabled()) {
            // The cast is inside the try, so a command that is not an AppCommand only prints a
            // stack trace and is still replaced by the ping.
            try {
                PushManager.getInstance().processResult(((AppCommand) pushCommand).getPackageName(), 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pushCommand = new PingCommand();
            Logger.d(tag, new StringBuilder(pz).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
        }
        PushCommandSender.send(this.context, receiverAction, pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        handleCommand(pushCommand);
    }
}
