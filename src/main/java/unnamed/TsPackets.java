package unnamed;

/** MPEG transport stream packets: sync bytes and program clock references. */
public final class TsPackets {
    public static final int SYNC_BYTE = 0x47;

    /** Index of the first sync byte in data[start..limit), else limit. */
    public static int findPacketStart(byte[] data, int start, int limit) {
        int position = start;
        while (position < limit && data[position] != SYNC_BYTE) {
            position++;
        }
        return position;
    }

    /** The PCR (90 kHz) carried in the adaptation field of the packet at packetStart for pid, else -9223372036854775807L. */
    public static long readPcr(ParsableBytes packet, int packetStart, int pcrPid) {
        packet.setPosition(packetStart);
        if (packet.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        int header = packet.readInt();
        if ((header & 0x800000) != 0 || ((header & 0x1FFF00) >> 8) != pcrPid || (header & 0x20) == 0) {
            return -9223372036854775807L;
        }
        int adaptationFieldLength = packet.readUnsignedByte();
        if (adaptationFieldLength >= 7 && packet.bytesLeft() >= 7) {
            int flags = packet.readUnsignedByte();
            if ((flags & 0x10) == 0x10) {
                byte[] pcr = new byte[6];
                packet.readBytes(pcr, 0, 6);
                return ((pcr[0] & 0xFFL) << 25) | ((pcr[1] & 0xFFL) << 17) | ((pcr[2] & 0xFFL) << 9)
                        | ((pcr[3] & 0xFFL) << 1) | ((pcr[4] & 0xFFL) >> 7);
            }
        }
        return -9223372036854775807L;
    }
}
