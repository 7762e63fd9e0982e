/*
 * Resolves a reference against a base with java.net.URI, treating null inputs as empty strings.
 */
package unnamed;

import android.net.Uri;

import java.net.URI;

/** Resolves a reference against a base URI (RFC 3986). */
public final class UriResolver {
    public static String resolve(String baseUri, String referenceUri) {
        String base = baseUri == null ? "" : baseUri;
        String reference = referenceUri == null ? "" : referenceUri;
        // An empty reference returns base unchanged.
        if (reference.isEmpty()) {
            return base;
        }
        try {
            return URI.create(base).resolve(reference).toString();
        } catch (IllegalArgumentException e) {
            // When either string fails to parse, the reference is returned, and it is never empty
            // at this point.
            return reference.isEmpty() ? base : reference;
        }
    }

    public static Uri resolveToUri(String baseUri, String referenceUri) {
        return Uri.parse(resolve(baseUri, referenceUri));
    }
}
