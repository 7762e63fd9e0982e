/*
 * Opens each successful provider font through the content resolver and builds a Font from each
 * file. It gathers those fonts into one FontFamily and wraps it as a custom-fallback Typeface in
 * the requested style. A font is skipped when its result code is non-zero, its descriptor is null
 * or opening throws an IOException. If no font remains, the result is null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/** Builds a Typeface from the font files a provider returned. */
public final class TypefaceCompat {
    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontContract.FontInfo[] fonts, int style) {
        FontFamily.Builder family = null;
        for (FontContract.FontInfo info : fonts) {
            // Only result code 0 counts; other entries are skipped without opening anything.
            if (info.getResultCode() != 0) {
                continue;
            }
            // try-with-resources closes each descriptor at the end of its iteration, and the
            // cancellation signal is passed on to the resolver.
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(info.uri, "r", cancellationSignal)) {
                if (pfd == null) {
                    continue;
                }
                Font font = new Font.Builder(pfd)
                        .setWeight(info.weight)
                        .setSlant(info.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(info.ttcIndex)
                        .build();
                // FontFamily.Builder needs a first font to be constructed, so the first usable
                // font seeds it and later fonts are added.
                if (family == null) {
                    family = new FontFamily.Builder(font);
                } else {
                    family.addFont(font);
                }
            } catch (IOException ignored) {
            }
        }
        if (family == null) {
            return null;
        }
        Typeface typeface = new Typeface.CustomFallbackBuilder(family.build()).build();
        // The style argument, for example Typeface.BOLD, is applied to the family built above.
        return Typeface.create(typeface, style);
    }
}
