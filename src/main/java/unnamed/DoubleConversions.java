package unnamed;

public final class DoubleConversions {

  /**
   * Returns the {@code double} made by shifting the first int left by 27 bits, adding the second
   * and dividing the sum by 2^53.
   */
  public static final double toDouble(int highBits, int lowBits) {
    long highBits2 = (long) highBits << 27; // shift the first value left by 27 bits
    return (highBits2 + lowBits) / ((double) (1L << 53));
  }
}
