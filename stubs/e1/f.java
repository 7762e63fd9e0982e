// Stand-in for a shrunk library's state type (package e1) that unnamed/AppState holds.
package e1;

public abstract class f {
}
