/*
 * A HashMap under another name, with no members of its own.
 */
package unnamed;

import java.util.HashMap;

public class SimpleArrayMap<K, V> extends HashMap<K, V> {
}
