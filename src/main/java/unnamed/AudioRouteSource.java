/*
 * Queries whether a route is present, and starts monitoring routes for an AudioRouteListener.
 */
package unnamed;

public interface AudioRouteSource {
    boolean hasRoute(Identifier route);

    boolean startMonitoring(AudioRouteListener listener);
}
