package unnamed;

/** Thumbnail size and quality asked for a photo. */
public final class ThumbLoadOption {
    public final long width;
    public final long height;
    public final boolean original;

    public ThumbLoadOption(long width, long height, boolean original) {
        this.width = width;
        this.height = height;
        this.original = original;
    }
}
