package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/** A tint colour list and blend mode, each with whether it was set. */
public class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;

    public void clear() {
        tintList = null;
        hasTintList = false;
        tintMode = null;
        hasTintMode = false;
    }
}
