/*
 * Treats a null array and a zero-length array alike as empty.
 */
package unnamed;

public class ArrayUtil {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
