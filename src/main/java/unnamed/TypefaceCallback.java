/*
 * Receives the outcome of a font request as one TypefaceResult.
 */
package unnamed;

public interface TypefaceCallback {
    void onResult(FontRequestWorker.TypefaceResult result);
}
