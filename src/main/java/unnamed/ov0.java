package unnamed;

/** ParsableBits under the short names the media readers call. */
public final class ov0 extends ParsableBits {
    /** The data read. */
    public final byte[] a;

    public ov0(byte[] data) {
        super(data);
        this.a = data;
    }

    /** setPosition, in bits. */
    public void p(int position) {
        bitOffset = position;
    }
}
