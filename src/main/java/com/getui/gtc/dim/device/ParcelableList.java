/*
 * Wraps a list of Parcelable objects so it can travel as one Parcelable: writeToParcel stores the
 * element class name and then the typed list, and the Parcel constructor loads that class by name
 * and uses its creator field to rebuild the elements.
 */
package com.getui.gtc.dim.device;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H9dee1a04;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {

    public List<Parcelable> items;

    private String className;

    public ParcelableList(List<Parcelable> items) {
        try {
            this.items = items;
            // An empty or null list throws here; the failure is logged and className stays null.
            this.className = items.get(0).getClass().getName();
        } catch (Throwable t) {
            LogHelper.warnThrowable(t);
        }
    }

    public ParcelableList(Parcel parcel) {
        try {
            this.className = parcel.readString();
            Class clazz = Class.forName(className);
            // The creator is read reflectively from a static field of the element class, which
            // Class.forName must be able to load from this class's loader.
            Field creator = clazz.getDeclaredField(H9dee1a04._se_v1("").intern());
            creator.setAccessible(true);
            // Any failure is logged and leaves items null or partly filled.
            parcel.readTypedList(items = new ArrayList<>(), (Parcelable.Creator) creator.get(null));
        } catch (Throwable t) {
            LogHelper.warnThrowable(t);
        }
    }

    public static final Creator<ParcelableList> CREATOR = new Creator<ParcelableList>() {
        @Override
        public ParcelableList createFromParcel(Parcel in) {
            return new ParcelableList(in);
        }

        @Override
        public ParcelableList[] newArray(int size) {
            return new ParcelableList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeTypedList(items);
    }
}
