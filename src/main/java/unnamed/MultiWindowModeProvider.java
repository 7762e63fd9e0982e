package unnamed;

public interface MultiWindowModeProvider {

    void addOnMultiWindowModeChangedListener(sj<MultiWindowModeInfo> listener);

    void removeOnMultiWindowModeChangedListener(sj<MultiWindowModeInfo> listener);
}
