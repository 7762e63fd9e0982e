package unnamed;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Merges two {@link LocaleList} instances.
 */
public final class LocaleListMerger {

  /**
   * Returns a {@link LocaleList} representing the combination of the two "other" and "self" locale
   * lists. The two are merged, giving priority to locales from the "other" locale list. No
   * duplicate locales will be added to the combined locale list. If either locale list is empty
   * then this will return a locale list equal to the other.
   *
   * <p>For example, if "self" is currently es-ES,en-US and "other" is lt-LT,es-ES, then the result
   * will be lt-LT,es-ES,en-US. The lt-LT locale has been put in the new list and listed as the
   * preferred locale because it is in the top-most position in the other list. The es-ES locale has
   * been kept in the preferred position in the self list, marking it less favored than lt-LT but
   * more favorable than en-US. The duplicate es-ES has been excluded.
   *
   * @param other The locale list whose locales come first.
   * @param self The locale list whose locales follow those of "other".
   */
  public static LocaleList merge(LocaleList other, LocaleList self) {
    Set<Locale> newSet = new LinkedHashSet<Locale>();

    for (int i = 0; i < other.size() + self.size(); i++) {
      Locale locale;
      if (i < other.size()) {
        locale = other.get(i);
      } else {
        locale = self.get(i - other.size());
      }
      if (locale != null) {
        newSet.add(locale);
      }
    }

    Locale[] locales = new Locale[newSet.size()];
    return LocaleList.of(newSet.toArray(locales));
  }

  /**
   * Same as {@link #merge(LocaleList, LocaleList)}, but returns the empty locale list when "other"
   * is null or empty.
   *
   * @param other The locale list whose locales come first. If this is empty or null, the result is
   *     empty.
   * @param self The locale list whose locales follow those of "other".
   */
  public static LocaleList mergeOrEmpty(LocaleList other, LocaleList self) {
    if (other == null || other.isEmpty()) {
      return LocaleList.getEmptyLocaleList();
    }
    return merge(other, self);
  }
}
