// Stand-in for the string-hiding runtime's decoder: it decodes nothing and hands its argument back.
package apkmanager.stringen.v1;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String _se_v1(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
