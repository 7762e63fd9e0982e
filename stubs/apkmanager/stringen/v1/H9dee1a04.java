// Stand-in for the string-hiding runtime's second decoder: it decodes nothing and hands its argument back.
package apkmanager.stringen.v1;

public final class H9dee1a04 {
    private H9dee1a04() {
    }

    public static String _se_v1(String s) {
        return s;
    }
}
