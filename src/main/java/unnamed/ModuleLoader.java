package unnamed;

import android.content.Context;

import java.util.List;

public interface ModuleLoader {
    void initialize(Context context);
    List<ConfigSource> collectItems(Context context);
}
