// Stand-in for a shrunk library's default state (package e1) that unnamed/AppState starts from.
package e1;

public final class b extends f {
    public static final b a = new b();

    private b() {
    }
}
