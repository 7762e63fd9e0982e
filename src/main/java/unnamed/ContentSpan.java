/*
 * Describes a byte range (position, length) of content named by a key, where a length of -1 marks
 * an open-ended span. Keys are resolved against a base URL through UriResolver, and tryMerge joins
 * two touching spans whose keys resolve to the same URL. Equality uses all three fields, and the
 * hash is computed once and cached.
 */
package unnamed;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

public final class ContentSpan {

  public final long position;

  public final long length;

  public final String key;

  /**
   * Zero means not computed yet, so a span whose hash really is 0 recomputes it on each call.
   */
  public int hashCodeCache;

  public ContentSpan(String key, long position, long length) {
    // A null key becomes the empty string, so equals and hashCode never dereference null.
    this.key = key == null ? "" : key;
    this.position = position;
    this.length = length;
  }

  /** Joins two adjacent spans with the same resolved URL; returns null if they cannot be joined. */
  public ContentSpan tryMerge(ContentSpan otherSpan, String proxyUri) {
    String baseUri = resolveUrl(proxyUri);
    if (otherSpan != null && baseUri.equals(otherSpan.resolveUrl(proxyUri))) {
      // This span must be bounded and end where the other starts: (0, 100) then (100, 50) gives
      // (0, 150), and an open-ended other gives (0, -1). The merged key is the resolved URL, not
      // the original key.
      if (length != -1 && position + length == otherSpan.position) {
        long mergedLength = otherSpan.length == -1 ? -1 : length + otherSpan.length;
        return new ContentSpan(baseUri, position, mergedLength);
      }
      // Mirror case where the other span comes first, so the result starts at its position.
      if (otherSpan.length != -1 && otherSpan.position + otherSpan.length == position) {
        long mergedLength = length == -1 ? -1 : otherSpan.length + length;
        return new ContentSpan(baseUri, otherSpan.position, mergedLength);
      }
    }
    return null;
  }

  public Uri toUri(String proxyUrl) {
    return UriResolver.resolveToUri(proxyUrl, key);
  }

  /** Resolves the key of this span against the given base. */
  public String resolveUrl(String proxyUrl) {
    return UriResolver.resolve(proxyUrl, key);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    ContentSpan other = (ContentSpan) obj;
    return position == other.position && length == other.length && key.equals(other.key);
  }

  @Override
  public int hashCode() {
    if (hashCodeCache == 0) {
      int result = 17;
      // Casting long to int keeps only the low 32 bits, which is enough because equal spans share
      // them.
      result = 31 * result + (int) position;
      result = 31 * result + (int) length;
      result = 31 * result + key.hashCode();
      hashCodeCache = result;
    }
    return hashCodeCache;
  }

  @Override
  public String toString() {
    return  StringDecoder.decode("").intern() + key  +  StringDecoder.decode("").intern() + position  +  StringDecoder.decode("").intern() + length +  StringDecoder.decode("").intern();
  }
}
