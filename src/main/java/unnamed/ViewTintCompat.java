/*
 * Static forwards to View's background tint getters and setters and to
 * saveAttributeDataForStyleable. None of them falls back for platform levels that lack those View
 * methods.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

public final class ViewTintCompat {
    public static ColorStateList getTintList(View view) {
        return view.getBackgroundTintList();
    }

    public static PorterDuff.Mode getTintMode(View view) {
        return view.getBackgroundTintMode();
    }

    /**
     * A null list removes the background tint.
     */
    public static void setBackgroundTintList(View view, ColorStateList tintList) {
        view.setBackgroundTintList(tintList);
    }

    public static void setBackgroundTintMode(View view, PorterDuff.Mode mode) {
        view.setBackgroundTintMode(mode);
    }

    public static void saveAttributeDataForStyleable(View view, Context context, int[] styleable, AttributeSet attrs,
                                                     TypedArray t, int defStyleAttr, int defStyleRes) {
        // Records which attributes and styles supplied the view's values, for the layout
        // inspector. Pass t obtained with this same styleable and these attrs and style arguments.
        view.saveAttributeDataForStyleable(context, styleable, attrs, t, defStyleAttr, defStyleRes);
    }
}
