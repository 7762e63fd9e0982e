/*
 * Holds a single e1.f value, initially e1.b.a, behind a getter and a setter that rejects null. The
 * nested Builder keeps its own value with the same default and copies it into a new AppState on
 * build.
 */
package unnamed;

import apkmanager.stringen.v1.H9dee1a04;

import kotlin.jvm.internal.Intrinsics;

public final class AppState  {
  public e1.f state;

  public AppState() {
    this.state = e1.b.a;
  }

 public final e1.f getState() {
    return this.state;
  }

  public final void setState(e1.f value) {
    Intrinsics.checkNotNullParameter(value, H9dee1a04._se_v1("").intern());
    this.state = value;
  }

  public static final class Builder {
    public e1.f state = e1.b.a;
  public final AppState build() {
      AppState appState = new AppState();
        appState.setState(state);
        return appState;
    }

    public final Builder setState(e1.f state) {
        Intrinsics.checkNotNullParameter(state, H9dee1a04._se_v1("").intern());
        this.state = state;
        return this;
    }
  }

}
