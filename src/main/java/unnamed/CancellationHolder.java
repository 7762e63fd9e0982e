/*
 * Lazily creates and holds one CancellationSignal and one CancellationHelper, and cancels and
 * drops both together. Each getter builds its object through the factory on first use and returns
 * that same instance until cancel clears it. After a cancel, the next getter call creates a fresh
 * object.
 */
package unnamed;

import android.os.CancellationSignal;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class CancellationHolder {
    public CancellationSignal cancellationSignal;
    public CancellationHelper helper;
    public final SignalFactory factory = new SignalFactory() {
        @Override
        public CancellationHelper createHelper() {
            return new CancellationHelper();
        }

        @Override
        public CancellationSignal createSignal() {
            return CancellationApi.createSignal();
        }
    };

    public interface SignalFactory {
        CancellationHelper createHelper();

        CancellationSignal createSignal();
    }

    public static class CancellationApi {
        public static void cancel(CancellationSignal cancellationSignal) {
            cancellationSignal.cancel();
        }

        public static CancellationSignal createSignal() {
            return new CancellationSignal();
        }
    }

    public void cancel() {
        CancellationSignal cancellationSignal = this.cancellationSignal;
        String tag = StringDecoder.decode("").intern();
        if (cancellationSignal != null) {
            // A NullPointerException from cancelling is logged rather than thrown, so the helper
            // below is still cancelled.
            try {
                CancellationApi.cancel(cancellationSignal);
            } catch (NullPointerException e) {
                Log.e(tag, StringDecoder.decode("").intern(), e);
            }
            // The field is cleared even when cancelling failed, so the next getCancellationSignal
            // call builds a new signal instead of returning the cancelled one.
            this.cancellationSignal = null;
        }
        CancellationHelper currentHelper = this.helper;
        if (currentHelper != null) {
            try {
                // Failures are handled the same way as for the signal: logged, then the reference
                // is dropped.
                currentHelper.cancel();
            } catch (NullPointerException e) {
                Log.e(tag, StringDecoder.decode("").intern(), e);
            }
            this.helper = null;
        }
    }

    public CancellationSignal getCancellationSignal() {
        if (this.cancellationSignal == null) {
            this.cancellationSignal = this.factory.createSignal();
        }
        return this.cancellationSignal;
    }

    public CancellationHelper getHelper() {
        // A null field is what triggers creation, so a cancel followed by this call yields a
        // different helper instance.
        if (this.helper == null) {
            this.helper = this.factory.createHelper();
        }
        return this.helper;
    }
}
