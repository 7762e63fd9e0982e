/*
 * Forwards each broadcast this receiver gets to the service class that CommandHandler names,
 * copying the broadcast's extras onto the start intent so that PushService can handle them as an
 * app command.
 */
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.handler.CommandHandler;

/** Wakes the push service when one of the broadcasts it is declared for arrives. */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent service = new Intent(context, CommandHandler.getServiceClass(context));
            // Extras are copied only when present; a null intent still starts the service, with no
            // extras.
            if (intent != null && intent.getExtras() != null) {
                service.putExtras(intent.getExtras());
            }
            context.startService(service);
        } catch (Exception e) {
            LogUtil.log(e.toString());
        }
    }
}
