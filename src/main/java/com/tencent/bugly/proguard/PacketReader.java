package com.tencent.bugly.proguard;

/** The reading side of a packet; a packet that is only written holds it empty. */
public class PacketReader {
}
