package com.vivo.push.d;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.e_2;
import com.vivo.push.model.InsideNotificationItem;

import java.util.HashMap;

public final class r extends z {

    public interface a {
        void a();

        void b();
    }

    public r(com.vivo.push.o pushCommand) {
        super(pushCommand);
    }

    public static Context a(r task) {
        return task.a_4;
    }

    public static Context b(r task) {
        return task.a_4;
    }

    public static Context c(r task) {
        return task.a_4;
    }

    public static Context d(r task) {
        return task.a_4;
    }

    public static Context e(r task) {
        return task.a_4;
    }

    public static Context f(r task) {
        return task.a_4;
    }

    public static Context g(r task) {
        return task.a_4;
    }

    public static Context h(r task) {
        return task.a_4;
    }

    public static Context i(r task) {
        return task.a_4;
    }

    public static Context j(r task) {
        return task.a_4;
    }

    public static Context k(r task) {
        return task.a_4;
    }

    public static Context l(r task) {
        return task.a_4;
    }

    public static Context m(r task) {
        return task.a_4;
    }

    public static Context n(r task) {
        return task.a_4;
    }

    public static Context o(r task) {
        return task.a_4;
    }

    public static Context p(r task) {
        return task.a_4;
    }

    public static Context q(r task) {
        return task.a_4;
    }

    public static Context r(r task) {
        return task.a_4;
    }

    @Override // com.vivo.push.d.z
    public final void a(com.vivo.push.o cmd) {
        String tag = H9dee1a04._se_v1("").intern();
        if (cmd == null) {
            com.vivo.push.util.p.a(tag, "");
            return;
        }
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.a_4).isEnablePush();
        com.vivo.push.b.q notificationItemCommand = (com.vivo.push.b.q) cmd;
        String appIdKey = H9dee1a04._se_v1("").intern();
        String timestampKey = H9dee1a04._se_v1("").intern();
        if (!com.vivo.push.util.t.d(this.a_4, this.a_4.getPackageName())) {
            com.vivo.push.b.x extrasCommand = new com.vivo.push.b.x(2101L);
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(notificationItemCommand.f()));
            String appId = com.vivo.push.util.z.b(this.a_4, this.a_4.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.a(hashMap);
            e_2.a().a(extrasCommand);
            return;
        }
        e_2.a().a(new com.vivo.push.b.h(String.valueOf(notificationItemCommand.f())));
        com.vivo.push.util.p.d(tag, H9dee1a04._se_v1("").intern() + this.a_4.getPackageName() + H9dee1a04._se_v1("").intern() + isEnablePush);
        if (!isEnablePush) {
            com.vivo.push.b.x extrasCommand = new com.vivo.push.b.x(1020L);
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(notificationItemCommand.f()));
            String appId = com.vivo.push.util.z.b(this.a_4, this.a_4.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.a(hashMap);
            e_2.a().a(extrasCommand);
        } else if (!e_2.a().g() || a(com.vivo.push.util.z.c(this.a_4), notificationItemCommand.e(), notificationItemCommand.i())) {
            InsideNotificationItem item = notificationItemCommand.d();
            if (item != null) {
                int targetType = item.getTargetType();
                String tragetContent = item.getTragetContent();
                com.vivo.push.util.p.d(tag, H9dee1a04._se_v1("").intern() + targetType + H9dee1a04._se_v1("").intern() + tragetContent);
                s notificationDisplayTask = new s(this, item, notificationItemCommand);
                com.vivo.push.m.c(notificationDisplayTask);
                return;
            }
            com.vivo.push.util.p.a(tag, H9dee1a04._se_v1("").intern());
            com.vivo.push.util.p.c(this.a_4, H9dee1a04._se_v1("").intern() + notificationItemCommand.f());
            com.vivo.push.util.e.a(this.a_4, notificationItemCommand.f(), 1027L);
        } else {
            // Connected, but the message failed verification
            com.vivo.push.b.x extrasCommand = new com.vivo.push.b.x(1021L);
            HashMap hashMap = new HashMap();
            hashMap.put(timestampKey, String.valueOf(notificationItemCommand.f()));
            String appId = com.vivo.push.util.z.b(this.a_4, this.a_4.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.a(hashMap);
            e_2.a().a(extrasCommand);
        }
    }
}
