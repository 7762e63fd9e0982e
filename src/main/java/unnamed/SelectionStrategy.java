/*
 * Declares how to choose an item relative to an anchor and compute its bounds.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public interface SelectionStrategy {
    ListItem selectBest(List<ListItem> items, ListItem anchor);

    Rect computeBounds(ListItem item, ListItem anchor);
}
