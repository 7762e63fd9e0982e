/*
 * Encodes and decodes the type-9 payload body: an 8-byte sequence id, then payload, app key and
 * token, each as a one-byte length and its bytes. parseFrom takes each string only while bytes
 * remain, so a short body leaves the later fields at their defaults; toBytes writes the two
 * trailing strings only when both are non-empty.
 */
package com.igexin.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.DnsResolver;

public final class PayloadMessage extends MessageBase {

    public static final int TYPE = 9;
    public long seqId;
    public String payload = "";
    public String appKey = "";
    public String token = "";

    public PayloadMessage() {
        type = TYPE;
    }

    /**
     * Any exception, such as an unknown charset name or a range past the end of the array, yields
     * an empty string instead.
     */
    private static String readString(byte[] data, int offset, int len) {
        String s = "";
        try {
            s = new String(data, offset, len, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            //ignore
        }

        return s;
    }

    @Override
    public void parseFrom(byte[] data) {
        int offset = 0;
        int len = 0;

        seqId = DnsResolver.readLong(data, offset);

        if (data.length > (offset += 8)) {
            // Masked to 0..255; a length byte 0xC8 gives 200.
            len = data[offset++] & 0xFF;

            if (len > 0) {
                payload = readString(data, offset, len);
                offset += len;
            }
        }

        if (data.length > offset) {
            len = data[offset++] & 0xFF;
            if (len > 0) {
                appKey = readString(data, offset, len);
                offset += len;
            }
        }

        if (data.length > offset) {
            len = data[offset++] & 0xFF;

            if (len > 0) {
                // Last field, so offset is not moved on.
                token = readString(data, offset, len);
            }
        }
    }

    @Override
    public byte[] toBytes() {
        byte[] ret = null;

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
            byte[] temp0 = payload.getBytes();
            int offset = 0;

            // 8 for seqId and 1 for the payload length byte; a 5-byte payload gives 14 bytes.
            ret = new byte[8 + temp0.length + 1];

            DnsResolver.writeLong(seqId, ret, offset);
            offset += 8;

            // Cast to a byte that parseFrom reads back masked, so only payloads up to 255 bytes
            // keep their length.
            ret[offset++] = (byte)temp0.length;

            System.arraycopy(temp0, 0, ret, offset, temp0.length);
        } else {
            byte[] temp0 = payload.getBytes();
            byte[] temp1 = appKey.getBytes();
            byte[] temp2 = token.getBytes();

            int offset = 0;

            // Three length bytes; payload 4, appKey 3 and token 2 bytes give 8 + 9 + 3 = 20 bytes.
            ret = new byte[8 + temp0.length + temp1.length + temp2.length + 3];

            //seqId
            DnsResolver.writeLong(seqId, ret, offset);
            offset += 8;

            //payload
            ret[offset++] = (byte)temp0.length;

            System.arraycopy(temp0, 0, ret, offset, temp0.length);

            offset += temp0.length;

            //appKey
            ret[offset++] = (byte)temp1.length;

            System.arraycopy(temp1, 0, ret, offset, temp1.length);

            offset += temp1.length;

            //token
            ret[offset++] = (byte)temp2.length;

            System.arraycopy(temp2, 0, ret, offset, temp2.length);
        }

        return ret;
    }
}
