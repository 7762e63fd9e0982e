package unnamed;

/** A byte array read bit by bit, most significant bit first. */
public class ParsableBits {
    public final byte[] data;
    public int bitOffset;

    public ParsableBits(byte[] data) {
        this.data = data;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    /** Reads up to 32 bits as an unsigned value. */
    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            int bit = (data[bitOffset >> 3] >> (7 - (bitOffset & 7))) & 1;
            value = (value << 1) | bit;
            bitOffset++;
        }
        return value;
    }

    public void skipBits(int numBits) {
        bitOffset += numBits;
    }

    /** Moves to the given bit. */
    public void setPosition(int position) {
        bitOffset = position;
    }
}
