/*
 * Logs the package name, then stops the push service through the ServiceManager instance for this
 * context. The command argument is not read.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger;
import com.vivo.push.util.ServiceManager;

final class PackageStopTask extends NotifyPermissionTask {
    public PackageStopTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        String message = new StringBuilder(StringDecoder.decode("").intern()).append(this.context.getPackageName()).toString();
        Logger.d(StringDecoder.decode("").intern(), message);
        ServiceManager.getInstance(this.context).stop();
    }
}
