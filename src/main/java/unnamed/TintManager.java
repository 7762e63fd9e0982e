/*
 * Turns a TintInfo into a drawable's colour filter and looks up colour state lists by resource id.
 * get() lazily creates one shared TintManager. applyTint is static and needs no instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Applies TintInfo to drawables and finds the tint a colour resource gives. */
public class TintManager {
    public static TintManager instance;

    public static synchronized TintManager get() {
        if (instance == null) {
            instance = new TintManager();
        }
        return instance;
    }

    /**
     * Setting either flag means a filter is applied or removed here. With neither flag set, any
     * filter the drawable already has is cleared.
     */
    public static void applyTint(Drawable drawable, TintInfo tint, int[] state) {
        if (tint.hasTintList || tint.hasTintMode) {
            // A list given without a mode blends with SRC_IN.
            PorterDuff.Mode mode = tint.hasTintMode ? tint.tintMode : PorterDuff.Mode.SRC_IN;
            ColorStateList list = tint.hasTintList ? tint.tintList : null;
            // With only a mode set, or with a null list or mode, the filter becomes null and
            // nothing tints. Otherwise the list's colour for state is blended, and transparent is
            // used when no state matches.
            drawable.setColorFilter(list == null || mode == null ? null
                    : new PorterDuffColorFilter(list.getColorForState(state, Color.TRANSPARENT), mode));
        } else {
            drawable.clearColorFilter();
        }
    }

    /** The colour state list of a colour resource; null for other resources. */
    public ColorStateList getTintList(Context context, int resId) {
        try {
            // Only resources of type color give a list, so a drawable id returns null, and an
            // unknown id does too through the catch.
            if ("color".equals(context.getResources().getResourceTypeName(resId))) {
                return context.getColorStateList(resId);
            }
        } catch (Resources.NotFoundException ignored) {
        }
        return null;
    }
}
