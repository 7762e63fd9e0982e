/*
 * Picks a ListItem from a list by passing an anchor item to a SelectionStrategy. The strategy
 * defaults to DefaultSelectionStrategy and can be replaced with setSelector. For right-to-left
 * layouts, selectItem passes the anchor's flipped form, while computeBounds always uses the anchor
 * as stored.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public class ItemPicker {

    public int index;
    public ListItem anchor;
    public SelectionStrategy mSelectionStrategy;
    public boolean mirrored;

    public ItemPicker(int index, ListItem anchor) {
        this.mirrored = false;
        this.mSelectionStrategy = new DefaultSelectionStrategy();
        this.index = index;
        this.anchor = anchor;
    }

    public ListItem selectItem(List<ListItem> items, boolean isRtl) {
        ListItem bi = this.resolveAnchor(isRtl);
        return this.mSelectionStrategy.selectBest(items, bi);
    }

    public ListItem resolveAnchor(boolean isRtl) {
        // A null anchor reaches the strategy as null, so every strategy must accept a null anchor.
        if (this.anchor == null) {
            return null;
        } else {
            return isRtl ? this.anchor.flipped() : this.anchor;
        }
    }

    public int getIndex() {
        return this.index;
    }

    public Rect computeBounds(ListItem item) {
        return this.mSelectionStrategy.computeBounds(item, this.anchor);
    }

    public void setSelector(SelectionStrategy strategy) {
        this.mSelectionStrategy = strategy;
    }
}
