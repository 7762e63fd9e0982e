/*
 * Records nested-scroll axes in two slots chosen by scroll type: type 1 writes verticalFlags, and
 * any other type writes horizontalFlags. combinedFlags ORs the two slots together. The overloads
 * without a type argument use type 0, and the constructor keeps nothing from its ViewGroup.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class ScrollFlagTracker {
    public int horizontalFlags;
    public int verticalFlags;

    public ScrollFlagTracker(ViewGroup viewGroup) {
    }

    public int combinedFlags() {
        return horizontalFlags | verticalFlags;
    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
        setScrollFlags(child, target, axes, 0);
    }

    public void setScrollFlags(View child, View target, int axes, int type) {
        if (type == 1) {
            verticalFlags = axes;
        } else {
            horizontalFlags = axes;
        }
    }

    public void onStopNestedScroll(View target) {
        resetScrollFlags(target, 0);
    }

    public void resetScrollFlags(View target, int type) {
        if (type == 1) {
            verticalFlags = 0;
        } else {
            horizontalFlags = 0;
        }
    }
}
