/*
 * Static helpers: argument checks that throw IllegalArgumentException with a built message, and
 * two bit utilities.
 */
package unnamed;

import apkmanager.stringen.v1.H9dee1a04;

import kotlin.jvm.internal.Intrinsics;

public final class PreconditionsKt {
  public static final String comparisonMessage(Object bound, Object value) {
    Intrinsics.checkNotNullParameter(bound, H9dee1a04._se_v1("").intern());
    Intrinsics.checkNotNullParameter(value, H9dee1a04._se_v1("").intern());
    StringBuilder builder = new StringBuilder();
    builder.append(H9dee1a04._se_v1("").intern());
    builder.append(bound);
    builder.append(H9dee1a04._se_v1("").intern());
    builder.append(value);
    builder.append(H9dee1a04._se_v1("").intern());
    return builder.toString();
  }

  public static final void requireGreaterDouble(double value, double bound) {
    // Passes only when bound is strictly greater than value: (3, 5) passes, while (5, 5) and (5,
    // 3) throw. For doubles, a NaN on either side also throws. value fills comparisonMessage's
    // first slot.
    if (!(bound > value)) {
      String errMsg = comparisonMessage(value, bound);
      throw new IllegalArgumentException(errMsg.toString());
    }
  }

  public static final void requireGreaterInt(int value, int bound) {
    if (!(bound > value)) {
      String errMsg = comparisonMessage(value, bound);
      throw new IllegalArgumentException(errMsg.toString());
    }
  }

  public static final void requireGreaterLong(long value, long bound) {
    if (!(bound > value)) {
      String errMsg = comparisonMessage(value, bound);
      throw new IllegalArgumentException(errMsg.toString());
    }
  }

      public static final int floorLog2(int x) {
    // 8 and 10 both give 3, 0 gives -1, and any negative input gives 31.
    return 31 - Integer.numberOfLeadingZeros(x);
  }

  public static final int extractBits(int $this$extractBits, int pos) {
    // Returns the top pos bits. -pos >> 31 is all ones for pos 1 to 32 and 0 for pos 0, so pos 0
    // yields 0 instead of the unchanged value that Java's 32-bit shift would give.
    return $this$extractBits >>> (32 - pos) & -pos >> 31;
  }
}
