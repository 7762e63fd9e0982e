package unnamed;

/** Finds a package by name for ThrowableFormatter.getImplementationVersion. */
public class PackageResolver {
    @SuppressWarnings("deprecation")
    public Package findPackage(ClassLoader classLoader, String packageName) {
        return Package.getPackage(packageName);
    }
}
