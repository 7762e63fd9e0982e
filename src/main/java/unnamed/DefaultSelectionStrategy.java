package unnamed;

import android.graphics.Rect;

import java.util.List;

/** Picks the item whose centre lies nearest the anchor's centre; without an anchor, the first item. */
public class DefaultSelectionStrategy implements SelectionStrategy {
    @Override
    public ListItem selectBest(List<ListItem> items, ListItem anchor) {
        if (items.isEmpty()) {
            return null;
        }
        if (anchor == null) {
            return items.get(0);
        }
        ListItem best = null;
        long bestDistance = Long.MAX_VALUE;
        for (ListItem item : items) {
            long dx = item.bounds.centerX() - anchor.bounds.centerX();
            long dy = item.bounds.centerY() - anchor.bounds.centerY();
            long distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = item;
            }
        }
        return best;
    }

    /** The area that holds both the item and the anchor. */
    @Override
    public Rect computeBounds(ListItem item, ListItem anchor) {
        Rect rect = new Rect(item.bounds);
        if (anchor != null) {
            rect.union(anchor.bounds);
        }
        return rect;
    }
}
