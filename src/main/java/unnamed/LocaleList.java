/*
 * Wraps an array of locales with bounds-safe access and one shared empty instance.
 */
package unnamed;

import java.util.Locale;

/** An ordered list of locales, most preferred first. */
public final class LocaleList {
    public static final LocaleList EMPTY = new LocaleList(new Locale[0]);
    public final Locale[] locales;

    public LocaleList(Locale[] locales) {
        this.locales = locales;
    }

    public static LocaleList of(Locale... locales) {
        // No arguments give the shared EMPTY; otherwise the array is cloned, unlike in the
        // constructor.
        return locales.length == 0 ? EMPTY : new LocaleList(locales.clone());
    }

    public static LocaleList getEmptyLocaleList() {
        return EMPTY;
    }

    public Locale get(int index) {
        // An index out of range, such as -1 or size(), gives null instead of throwing.
        return index >= 0 && index < locales.length ? locales[index] : null;
    }

    public int size() {
        return locales.length;
    }

    public boolean isEmpty() {
        return locales.length == 0;
    }
}
