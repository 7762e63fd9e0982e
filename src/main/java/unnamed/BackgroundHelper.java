/*
 * Tracks and applies a tint to a View's background drawable from two sources: a manual tint set
 * through setBackgroundTintList or setBackgroundTintMode, and an internal tint that TintManager
 * derives from the background resource id. loadFromAttributes reads the background, backgroundTint
 * and backgroundTintMode attributes. Each setter and background-change hook ends by calling
 * applyBackgroundTint. That method first tries the view's framework tint when an internal tint
 * exists, then the manual tint, then the internal one. No drawable reference is kept;
 * view.getBackground() is read on every apply.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.R;

public class BackgroundHelper {
    public TintInfo backgroundTint;
    /**
     * -1 means the background did not come from a known resource id; onSetBackgroundDrawable puts
     * it back to this value.
     */
    public int backgroundResId = -1;
    public final View view;
    public final TintManager tintManager;
    public TintInfo internalBackgroundTint;
    /**
     * Scratch TintInfo reused by applyFrameworkTint so repeated calls do not allocate; it is
     * cleared before each use and carries nothing between calls.
     */
    public TintInfo tmpInfo;

    public BackgroundHelper(View view) {
        this.view = view;
        tintManager = TintManager.get();
    }

    /**
     * Copies the tint list and mode that ViewTintCompat reports for the view into tmpInfo and
     * applies them with the current drawable state. Returns true only when at least one of the two
     * was non-null. With neither set, the drawable is untouched and false tells
     * applyBackgroundTint to fall back to the stored tints.
     */
    public final boolean applyFrameworkTint(Drawable drawable) {
        if (tmpInfo == null) {
            tmpInfo = new TintInfo();
        }
        final TintInfo info = tmpInfo;
        // Clearing first stops a list or mode found on an earlier call from being applied again
        // when the view no longer reports it.
        info.clear();
        final ColorStateList tintList = ViewTintCompat.getTintList(view);
        if (tintList != null) {
            info.hasTintList = true;
            info.tintList = tintList;
        }
        final PorterDuff.Mode mode = ViewTintCompat.getTintMode(view);
        if (mode != null) {
            info.hasTintMode = true;
            info.tintMode = mode;
        }
        if (info.hasTintList || info.hasTintMode) {
            TintManager.applyTint(drawable, info, view.getDrawableState());
            return true;
        }
        return false;
    }

    /**
     * Applies the tint from {@link #backgroundTint} or {@link #internalBackgroundTint}.
     */
    public void applyBackgroundTint() {
        final Drawable background = view.getBackground();
        if (background != null) {
            // The framework tint is only tried while an internal tint exists; without one the
            // manual or internal branch below decides.
            if (hasInternalBackgroundTint() && applyFrameworkTint(background)) {
                // We successfully modified the framework tint, so we're done and don't
                // need to continue.
                return;
            }
            // The manual tint wins over the internal one; with neither set the background keeps
            // whatever tint it already has.
            if (backgroundTint != null) {
                TintManager.applyTint(background, backgroundTint, view.getDrawableState());
            } else if (internalBackgroundTint != null) {
                TintManager.applyTint(background, internalBackgroundTint, view.getDrawableState());
            }
        }
    }

    /**
     * Returns the backing tint applied to the view's background. Only returns non-null if we have
     * manual tint set.
     */
    public ColorStateList getBackgroundTintList() {
        return backgroundTint != null ? backgroundTint.tintList : null;
    }

    /**
     * Returns the blending {@link PorterDuff.Mode} applied to the view's background. Only returns
     * non-null if we have manual tint set.
     */
    public PorterDuff.Mode getBackgroundTintMode() {
        return backgroundTint != null ? backgroundTint.tintMode : null;
    }

    /**
     * Reads the attributes with defStyleAttr and no default style resource. A background resource
     * id that TintManager has a tint list for becomes the internal tint. The backgroundTint and
     * backgroundTintMode attributes are routed through ViewTintCompat, not through this helper's
     * setters. The mode is parsed with -1 as the missing value and null as the fallback.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        final Context context = view.getContext();
        final TypedArrayWrapper a =
                TypedArrayWrapper.obtain(context, attrs, R.styleable.ViewBackgroundHelper,
                        defStyleAttr, 0);
        // Save the styleable attribute data on the view
        ViewTintCompat.saveAttributeDataForStyleable(view,
                view.getContext(), R.styleable.ViewBackgroundHelper, attrs, a.getAttributes(),
                defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.ViewBackgroundHelper_android_background)) {
                backgroundResId =
                        a.getResourceId(R.styleable.ViewBackgroundHelper_android_background, -1);
                final ColorStateList tint =
                        tintManager.getTintList(view.getContext(), backgroundResId);
                if (tint != null) {
                    setInternalBackgroundTint(tint);
                }
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                ViewTintCompat.setBackgroundTintList(view,
                        a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                ViewTintCompat.setBackgroundTintMode(view,
                        TintModes.parseTintMode(
                                a.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1),
                                null));
            }
        } finally {
            // Recycled in finally so the typed array is released even when a read throws.
            a.recycle();
        }
    }

    /**
     * A drawable set directly has no resource id, so the id resets to -1 and the internal tint is
     * dropped; afterwards only a manual or framework tint can affect the new background.
     */
    public void onSetBackgroundDrawable(Drawable background) {
        backgroundResId = -1;
        setInternalBackgroundTint(null);
        applyBackgroundTint();
    }

    /**
     * Looks up the TintManager tint list for resId and makes it the internal tint, replacing any
     * earlier one; with no manager or no list for that id, the internal tint is cleared.
     */
    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        ColorStateList tint = null;
        if (tintManager != null) {
            tint = tintManager.getTintList(view.getContext(), resId);
        }
        setInternalBackgroundTint(tint);
        applyBackgroundTint();
    }

    /**
     * A non-null tint reuses or creates internalBackgroundTint and marks its list as present. Null
     * discards the whole TintInfo, which also disables the framework-tint path in
     * applyBackgroundTint. Either way the background is re-tinted immediately.
     */
    public void setInternalBackgroundTint(ColorStateList tint) {
        if (tint != null) {
            if (internalBackgroundTint == null) {
                internalBackgroundTint = new TintInfo();
            }
            internalBackgroundTint.tintList = tint;
            internalBackgroundTint.hasTintList = true;
        } else {
            internalBackgroundTint = null;
        }
        applyBackgroundTint();
    }

    /**
     * Creates the manual TintInfo on first use, keeping any mode already stored. hasTintList
     * becomes true even for a null list. Because backgroundTint is then non-null, the manual tint
     * outranks the internal one from now on.
     */
    public void setBackgroundTintList(ColorStateList tint) {
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintList = tint;
        backgroundTint.hasTintList = true;

        applyBackgroundTint();
    }

    /**
     * Mirrors setBackgroundTintList for the blend mode; an existing tint list in backgroundTint is
     * kept.
     */
    public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintMode = tintMode;
        backgroundTint.hasTintMode = true;

        applyBackgroundTint();
    }

    public final boolean hasInternalBackgroundTint() {
        return internalBackgroundTint != null;
    }
}
