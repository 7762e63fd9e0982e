/*
 * Wraps FontsContract.fetchFonts: it sends the request in platform form, copies each returned
 * FontInfo into FontContract types in the same order, and keeps the status code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;
import android.provider.FontsContract;

/** Asks the font provider named in a request for its fonts. */
public final class FontProvider {
    public static FontContract.FamilyResult getFontFamilyResult(Context context, FontRequest request,
            CancellationSignal cancellationSignal) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when the provider named in the request is not found.
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, cancellationSignal, request.toPlatform());
        FontsContract.FontInfo[] infos = result.getFonts();
        // A null font array becomes an empty one.
        FontContract.FontInfo[] fonts = new FontContract.FontInfo[infos == null ? 0 : infos.length];
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = new FontContract.FontInfo(infos[i]);
        }
        return new FontContract.FamilyResult(result.getStatusCode(), fonts);
    }
}
