/*
 * Converts between push messages and frames in the channel's codec chain, next to the node passed
 * to the constructor. Outgoing, apply copies each message's type, serialized bytes, flag and sub
 * type into a Frame, or into an array of Frames. Incoming, transform picks a message class by the
 * frame's type, parses the body into it and then filters by flag. Flag 7 frames pass unless their
 * sub type is 32 and the command check in a fails, flag 1 frames pass only when that check
 * succeeds, and every other frame comes back as null. The private c repeats transform's decoding
 * with the same outcome.
 */
package com.igexin.push.c.a;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.api.ChainResult;
import com.igexin.base.log.LogUtil;
import com.igexin.base64.ChainNode;
import com.igexin.push.c.c.Frame;
import com.igexin.push.message.BasicMessage;
import com.igexin.push.message.CommandMessage;
import com.igexin.push.message.LoginResultMessage;
import com.igexin.push.message.MessageBase;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.message.RegisterResultMessage;
import com.igexin.push.message.ReplyMessage;
import com.igexin.push.message.StatusMessage;

import org.json.JSONObject;

public final class MessageCodec extends ChainNode {

    private static final String a = "";

    /**
     * Links itself into the chain through insertBefore; ConnectionConfig.init passes its
     * FrameCodec here, so this message layer and the frame layer form one chain.
     */
    public MessageCodec(String name, ChainNode node) {
        super(name, (byte) 0);
        insertBefore(node);
    }

    // Only type 26 messages whose JSON carries the expected value pass.
    private static boolean a(Frame packet, MessageBase message) {
        String key = StringDecoder._se_v1("").intern();
        if (packet.type != CommandMessage.TYPE) {
            return false;
        }

        // The cast holds because the type test above means the switch built a CommandMessage for
        // this frame.
        CommandMessage command = (CommandMessage) message;
        if (command.hasTextContent() && command.content != null) {
            try {
                JSONObject json = new JSONObject(command.content);
                if (json.has(key)) {
                    String value = json.getString(key);
                    if (value != null
                            && value.equals(StringDecoder._se_v1("").intern())) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                // Any exception from parsing or getString ends up here, so malformed JSON makes
                // the check false instead of reaching the caller.
                LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(ex.toString()).toString());
            }
        }

        return false;
    }

    private static ChainResult c(Object input) {
        if (input == null) {
            return null;
        }

        Frame packet = (Frame) input;
        byte type = packet.type;
        MessageBase message;
        switch (type) {
            case BasicMessage.TYPE:
                message = new BasicMessage();
                break;
            case LoginResultMessage.TYPE:
                message = new LoginResultMessage();
                break;
            case PayloadMessage.TYPE:
                message = new PayloadMessage();
                break;
            case StatusMessage.TYPE:
                message = new StatusMessage();
                break;
            case CommandMessage.TYPE:
                message = new CommandMessage();
                break;
            case RegisterResultMessage.TYPE:
                message = new RegisterResultMessage();
                break;
            case ReplyMessage.TYPE:
                message = new ReplyMessage();
                break;
            default:
                message = null;
        }

        int packetFlag = packet.flag;
        // Frames with a flag other than 1 or 7, or with a type outside the seven known ones, are
        // dropped as null before the body is parsed.
        if (packetFlag != 1 && packetFlag != 7 || message == null) {
            return null;
        }
        message.parseFrom(packet.body);
        if (packet.flag == 7) {
            if (packet.subType == 32 && !a(packet, message)) {
                return null;
            }
            return message;
        }
        // Flag 1 frames need the check, which requires the CommandMessage type, so a flag 1
        // PayloadMessage frame always ends here as null.
        if (a(packet, message)) {
            return message;
        }
        return null;
    }

    // Turns outgoing messages into packets.
    @Override
    public final Object apply(Object input) {
        if (input instanceof MessageBase) {
            MessageBase message = (MessageBase) input;
            Frame packet = new Frame();
            // The cast keeps only the low 8 bits of the type; FrameCodec later also narrows the
            // int flag to a single byte.
            packet.type = (byte) message.type;
            packet.body = message.toBytes();
            packet.flag = message.flag;
            packet.subType = message.subType;
            return packet;
        }

        // An array is mapped element by element, keeping its order and length; a null element
        // throws NullPointerException, and any other input type yields null.
        if (input instanceof MessageBase[]) {
            MessageBase[] messages = (MessageBase[]) input;
            Frame[] packets = new Frame[messages.length];
            for (int i = 0; i < messages.length; i++) {
                packets[i] = new Frame();
                packets[i].type = (byte) messages[i].type;
                packets[i].body = messages[i].toBytes();
                packets[i].flag = messages[i].flag;
                packets[i].subType = messages[i].subType;
            }
            return packets;
        }

        return null;
    }

    // Turns incoming packets into messages.
    @Override
    public final Object transform(Object input) {
        // The input is the Frame produced by FrameCodec.transform; a null input passes through as
        // null.
        if (input != null) {
            Frame packet = (Frame) input;
            byte type = packet.type;
            MessageBase message;
            switch (type) {
                case BasicMessage.TYPE:
                    message = new BasicMessage();
                    break;
                case LoginResultMessage.TYPE:
                    message = new LoginResultMessage();
                    break;
                case PayloadMessage.TYPE:
                    message = new PayloadMessage();
                    break;
                case StatusMessage.TYPE:
                    message = new StatusMessage();
                    break;
                case CommandMessage.TYPE:
                    message = new CommandMessage();
                    break;
                case RegisterResultMessage.TYPE:
                    message = new RegisterResultMessage();
                    break;
                case ReplyMessage.TYPE:
                    message = new ReplyMessage();
                    break;
                default:
                    message = null;
            }

            int packetFlag = packet.flag;
            if (packetFlag != 1 && packetFlag != 7 || message == null) {
                return null;
            }
            // The body is parsed before filtering, so a frame that is then rejected has still been
            // parsed.
            message.parseFrom(packet.body);
            if (packet.flag == 7) {
                // Worked cases: a flag 7 frame with sub type 0 is returned whatever its type,
                // while one with sub type 32 is returned only when it is a CommandMessage carrying
                // the expected JSON value.
                if (packet.subType != 32 || a(packet, message)) {
                    return message;
                }
            } else if (a(packet, message)) {
                return message;
            }
        }

        return null;
    }
}
