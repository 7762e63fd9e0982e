package com.igexin.push.c.a;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.d;
import com.igexin.base.log.a_2;
import com.igexin.b.a.d.a.e;
import com.igexin.push.message.f;
import com.igexin.push.message.h;
import com.igexin.push.message.k;
import com.igexin.push.message.m;
import com.igexin.push.message.n;
import com.igexin.push.message.p;
import com.igexin.push.message.q;

import org.json.JSONObject;

public final class a extends d {

    private static final String a = "";

    public a(String name, d node) {
        super(name, (byte) 0);
        a(node);
    }

    // Only type 26 messages whose JSON carries the expected value pass.
    private static boolean a(com.igexin.push.c.c.a packet, com.igexin.push.c.c.c message) {
        String key = StringDecoder._se_v1("").intern();
        if (packet.b != 26) {
            return false;
        }

        n command = (n) message;
        if (command.d() && command.f != null) {
            try {
                JSONObject json = new JSONObject((String) command.f);
                if (json.has(key)) {
                    String value = json.getString(key);
                    if (value != null
                            && value.equals(StringDecoder._se_v1("").intern())) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(ex.toString()).toString());
            }
        }

        return false;
    }

    private static e c(Object input) {
        if (input == null) {
            return null;
        }

        com.igexin.push.c.c.a packet = (com.igexin.push.c.c.a) input;
        byte type = packet.b;
        com.igexin.push.c.c.c message;
        switch (type) {
            case 0:
                message = new f();
                break;
            case 5:
                message = new k();
                break;
            case 9:
                message = new p();
                break;
            case 20:
                message = new q();
                break;
            case 26:
                message = new n();
                break;
            case 37:
                message = new m();
                break;
            case 97:
                message = new h();
                break;
            default:
                message = null;
        }

        int packetFlag = packet.f;
        if (packetFlag != 1 && packetFlag != 7 || message == null) {
            return null;
        }
        message.a(packet.e);
        if (packet.f == 7) {
            if (packet.g_3 == 32 && !a(packet, message)) {
                return null;
            }
            return message;
        }
        if (a(packet, message)) {
            return message;
        }
        return null;
    }

    // Turns outgoing messages into packets.
    @Override
    public final Object a(Object input) {
        if (input instanceof com.igexin.push.c.c.c) {
            com.igexin.push.c.c.c message = (com.igexin.push.c.c.c) input;
            com.igexin.push.c.c.a packet = new com.igexin.push.c.c.a();
            packet.b = (byte) message.m;
            packet.a(message.b());
            packet.c = message.n;
            packet.d = message.o;
            return packet;
        }

        if (input instanceof com.igexin.push.c.c.c[]) {
            com.igexin.push.c.c.c[] messages = (com.igexin.push.c.c.c[]) input;
            com.igexin.push.c.c.a[] packets = new com.igexin.push.c.c.a[messages.length];
            for (int i = 0; i < messages.length; i++) {
                packets[i] = new com.igexin.push.c.c.a();
                packets[i].b = (byte) messages[i].m;
                packets[i].a(messages[i].b());
            }
            return packets;
        }

        return null;
    }

    // Turns incoming packets into messages.
    @Override
    public final Object b(Object input) {
        if (input != null) {
            com.igexin.push.c.c.a packet = (com.igexin.push.c.c.a) input;
            byte type = packet.b;
            com.igexin.push.c.c.c message;
            switch (type) {
                case 0:
                    message = new f();
                    break;
                case 5:
                    message = new k();
                    break;
                case 9:
                    message = new p();
                    break;
                case 20:
                    message = new q();
                    break;
                case 26:
                    message = new n();
                    break;
                case 37:
                    message = new m();
                    break;
                case 97:
                    message = new h();
                    break;
                default:
                    message = null;
            }

            int packetFlag = packet.f;
            if (packetFlag != 1 && packetFlag != 7 || message == null) {
                return null;
            }
            message.a(packet.e);
            if (packet.f == 7) {
                if (packet.g_3 != 32 || a(packet, message)) {
                    return message;
                }
            } else if (a(packet, message)) {
                return message;
            }
        }

        return null;
    }
}
