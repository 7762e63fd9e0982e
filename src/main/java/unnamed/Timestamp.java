/*
 * Mutable holder for one long value, timeUs, with no behaviour.
 */
package unnamed;

public final class Timestamp {
  public long timeUs;
}
