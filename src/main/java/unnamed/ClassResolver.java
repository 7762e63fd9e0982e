/*
 * Looks up and returns a class by its fully qualified name.
 */
package unnamed;

public interface ClassResolver {
    Class<?> loadClass(String className);
}
