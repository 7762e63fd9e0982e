/*
 * Converts a list of stream keys into a value of the generic type T.
 */
package unnamed;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

public interface StreamKeyConverter<T> {

  T convert(List<StreamKey> streamKeys);

}
