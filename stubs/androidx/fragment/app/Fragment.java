// Stand-in for androidx.fragment.app.Fragment (AAR only): a fragment with its unique id mWho.
package androidx.fragment.app;

import java.util.UUID;

public class Fragment {
    public String mWho = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return "Fragment{" + mWho + "}";
    }
}
