package com.vivo.push.d;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.e_2;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.HashMap;

final class p extends z {
    public p(com.vivo.push.o pushCommand) {
        super(pushCommand);
    }

    public static Context a(p task) {
        return task.a_4;
    }

    @Override // com.vivo.push.d.z
    public final void a(com.vivo.push.o pushCommand) {
        com.vivo.push.b.o unvarnishedMessageCommand = (com.vivo.push.b.o) pushCommand;
        e_2.a().a(new com.vivo.push.b.h(String.valueOf(unvarnishedMessageCommand.f())));
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.a_4).isEnablePush();
        String appIdKey = H9dee1a04._se_v1("").intern();
        String timestampKey = H9dee1a04._se_v1("").intern();
        String tag = H9dee1a04._se_v1("").intern();
        if (!isEnablePush) {
            com.vivo.push.util.p.d(tag, H9dee1a04._se_v1("").intern() + pushCommand + "");
            com.vivo.push.b.x extrasCommand = new com.vivo.push.b.x(1020L);
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(unvarnishedMessageCommand.f()));
            String appId = com.vivo.push.util.z.b(this.a_4, this.a_4.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.a(hashMap);
            e_2.a().a(extrasCommand);
            return;
        } else if (e_2.a().g() && !a(com.vivo.push.util.z.c(this.a_4), unvarnishedMessageCommand.d(), unvarnishedMessageCommand.i())) {
            // Connected, but the message failed verification
            com.vivo.push.b.x extrasCommand = new com.vivo.push.b.x(1021L);
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(unvarnishedMessageCommand.f()));
            String appId = com.vivo.push.util.z.b(this.a_4, this.a_4.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.a(hashMap);
            e_2.a().a(extrasCommand);
            return;
        } else {
            UnvarnishedMessage message = unvarnishedMessageCommand.e();
            if (message != null) {
                int targetType = message.getTargetType();
                String tragetContent = message.getTragetContent();
                com.vivo.push.util.p.d(tag, H9dee1a04._se_v1("").intern() + targetType + H9dee1a04._se_v1("").intern() + tragetContent);
                com.vivo.push.m.b(new q(this, message));
                return;
            }
            com.vivo.push.util.p.a(tag, "");
            return;
        }
    }
}
