package unnamed;

import android.graphics.Rect;

/** An item on screen, by its bounds. */
public class ListItem {
    public final Rect bounds;

    public ListItem(Rect bounds) {
        this.bounds = bounds;
    }

    /** The same item mirrored for right-to-left layout. */
    public ListItem flipped() {
        return new ListItem(new Rect(-bounds.right, bounds.top, -bounds.left, bounds.bottom));
    }
}
