/*
 * A callback told when an audio route, named by an Identifier, is added or removed.
 */
package unnamed;

public interface AudioRouteListener {
    void onRouteAdded(Identifier route);

    void onRouteRemoved(Identifier route);
}
