/*
 * Registers and removes listeners that receive MultiWindowModeInfo when the multi-window mode
 * changes.
 */
package unnamed;

public interface MultiWindowModeProvider {

    void addOnMultiWindowModeChangedListener(Consumer<MultiWindowModeInfo> listener);

    void removeOnMultiWindowModeChangedListener(Consumer<MultiWindowModeInfo> listener);
}
