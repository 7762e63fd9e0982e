/*
 * Mutable record whose equality and hash cover all six fields. name, label and the nullable
 * timestamp are compared through ObjectChecks.areEqual. count, enabled and timestamp can change
 * after construction, so the hash of a record kept in a hashed collection changes with them.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class ItemRecord {
  public final String name;
  public final String label;
  public int count;
  public final int priority;
  public boolean enabled;
  /**
   * May be null; equals, hashCode and toString all accept a null value.
   */
  public Long timestamp;

  public ItemRecord(String name, String label, int count, int priority, boolean enabled, Long timestamp) {
    this.name = name;
    this.label = label;
    this.count = count;
    this.priority = priority;
    this.enabled = enabled;
    this.timestamp = timestamp;
  }

  public final int getCount() {
    return this.count;
  }

  public final String getName() {
    return this.name;
  }

  public final Long getTimestamp() {
    return this.timestamp;
  }

  public final String getLabel() {
    return this.label;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ItemRecord)) {
      return false;
    }
    ItemRecord other = (ItemRecord) o;
    if (!ObjectChecks.areEqual(name, other.name)) {
      return false;
    }
    if (!ObjectChecks.areEqual(label, other.label)) {
      return false;
    }
    if (count != other.count) {
      return false;
    }
    if (priority != other.priority) {
      return false;
    }
    if (enabled != other.enabled) {
      return false;
    }
    if (!ObjectChecks.areEqual(timestamp, other.timestamp)) {
      return false;
    }
    return true;
  }

  public final void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  @Override
  public int hashCode() {
    // Uses the usual 31-multiplier fold in the same field order as equals; name and label must be
    // non-null here because hashCode is called on them directly.
    int result = ((((name.hashCode() * 31 + label.hashCode()) * 31 + Integer.hashCode(count)) * 31
        + Integer.hashCode(priority)) * 31 + Boolean.hashCode(enabled)) * 31;
    Long timestamp = this.timestamp;
    // A null timestamp adds 0, so the result is then just the folded prefix.
    return result + (timestamp == null ? 0 : timestamp.hashCode());
  }

  @Override
  public String toString() {
    // Concatenates each field in declaration order after its own prefix text; a null timestamp
    // prints as null.
    return StringDecoder.decode("").intern() + name
        + StringDecoder.decode("").intern() + label
        + StringDecoder.decode("").intern() + count
        + StringDecoder.decode("").intern() + priority
        + StringDecoder.decode("").intern() + enabled
        + StringDecoder.decode("").intern() + timestamp + "";
  }
}
