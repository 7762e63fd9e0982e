/*
 * Pairs a TypedArray from obtainStyledAttributes with its Context and forwards each lookup
 * unchanged. Create it with obtain or the constructor, then read values by attribute index. Call
 * recycle once at the end, and read nothing from the array after that.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/** Styled attribute values of a view, read from a TypedArray. */
public class TypedArrayWrapper {
    public final Context context;
    public final TypedArray wrapped;

    public TypedArrayWrapper(Context context, TypedArray array) {
        this.context = context;
        this.wrapped = array;
    }

    /**
     * The platform uses defStyleRes only when defStyleAttr is 0 or the theme does not define it.
     */
    public static TypedArrayWrapper obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public TypedArray getAttributes() {
        return wrapped;
    }

    public boolean hasValue(int index) {
        return wrapped.hasValue(index);
    }

    public int getResourceId(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return wrapped.getInt(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        return wrapped.getColorStateList(index);
    }

    /**
     * After this the wrapped array goes back to the platform's pool and must not be touched.
     */
    public void recycle() {
        wrapped.recycle();
    }
}
