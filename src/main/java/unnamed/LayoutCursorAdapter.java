/*
 * Base CursorAdapter that creates item and drop-down views by inflating stored layout resources,
 * leaving data binding to subclasses. Both resources start as the constructor's layout id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apkmanager.stringen.v1.StringDecoder;

public abstract class LayoutCursorAdapter extends android.widget.CursorAdapter {
    public int layoutResId;
    public int dropDownLayoutResId;
    public LayoutInflater layoutInflater;

    @Deprecated
    public LayoutCursorAdapter(Context context, int layoutResId, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.layoutResId = layoutResId;
        this.dropDownLayoutResId = layoutResId;
        // The inflater is looked up once here and reused for every view created.
        this.layoutInflater = (LayoutInflater) context
                .getSystemService( StringDecoder.decode("").intern());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // attachToRoot is false because the adapter view adds the returned child itself; the
        // parent is still used to build layout parameters.
        return layoutInflater.inflate(layoutResId, viewGroup, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return layoutInflater.inflate(dropDownLayoutResId, viewGroup, false);
    }
}
