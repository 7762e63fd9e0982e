/*
 * Finds a class by name by trying three loaders in turn: the thread's context loader, the system
 * loader, then Class.forName. It returns null if the last attempt also fails to find or link the
 * class.
 */
package unnamed;

public class ContextClassResolver implements ClassResolver {
    @Override
    public Class<?> loadClass(String className) {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            // A null loader or a failed lookup falls through to the next loader instead of ending
            // the search.
            if (contextClassLoader != null) {
                return contextClassLoader.loadClass(className);
            }
        } catch (ClassNotFoundException | SecurityException ignored) {
        }
        try {
            ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
            if (systemClassLoader != null) {
                return systemClassLoader.loadClass(className);
            }
        } catch (ClassNotFoundException | SecurityException | IllegalStateException | Error ignored) {
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError ignored) {
            return null;
        }
    }
}
