/*
 * Minimal contract for anything that can hand out an Iterator over T.
 */
package unnamed;

import java.util.Iterator;

public interface IterableSource<T> {
  Iterator<T> iterator();
}
