package unnamed;

/** Whether the activity is in multi-window mode. */
public final class MultiWindowModeInfo {
    public final boolean isInMultiWindowMode;

    public MultiWindowModeInfo(boolean isInMultiWindowMode) {
        this.isInMultiWindowMode = isInMultiWindowMode;
    }
}
