package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Objects;

import javax.annotation.CheckForNull;

/**
 * Static checks for arguments, state, null references and indexes, throwing
 * IllegalArgumentException, IllegalStateException, NullPointerException or
 * IndexOutOfBoundsException on failure. On success they return nothing or hand back the checked
 * value, so a call can wrap an expression. Messages are built only on failure, either with
 * String.valueOf or by filling a template through stringFormatter.a. Index messages come from
 * formatPositionError, formatPositionRangeError and badPositionIndexes.
 */
public final class Preconditions {
  @CanIgnoreReturnValue
  public static <T> T checkNotNull(@CheckForNull T reference) {
    // Fails with a NullPointerException that carries no message.
    Objects.requireNonNull(reference);
    return reference;
  }

  @CanIgnoreReturnValue
  public static <T> T checkNotNull(
      @CheckForNull T reference, @CheckForNull Object errorMessage) {
    if (reference == null) {
      // String.valueOf turns a null message into the text "null" instead of failing.
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }

  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }

  public static void checkState(
      boolean expression, @CheckForNull Object errorMessage) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }

  public static void checkState(
      boolean expression,
      String errorMessageTemplate,
      @CheckForNull Object p1) {
    if (!expression) {
      throw new IllegalStateException(stringFormatter.a(errorMessageTemplate, p1));
    }
  }

  public static void checkState(
      boolean expression,
      String errorMessageTemplate,
      int p1) {
    if (!expression) {
      throw new IllegalStateException(stringFormatter.a(errorMessageTemplate, p1));
    }
  }

  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  @CanIgnoreReturnValue
  public static int checkElementIndex(int index, int size) {
    return checkElementIndex(index, size, StringDecoder._se_v1("").intern());
  }

  @CanIgnoreReturnValue
  public static int checkElementIndex(int index, int size, String desc) {
    // Element indexes lie in [0, size): with size 3, indexes 0 to 2 pass and 3 throws.
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(formatPositionError(index, size, desc));
    }
    return index;
  }

  @CanIgnoreReturnValue
  public static int checkPositionIndex(int index, int size) {
    return checkPositionIndex(index, size, StringDecoder._se_v1("").intern());
  }

  @CanIgnoreReturnValue
  public static int checkPositionIndex(int index, int size, String desc) {
    // Position indexes may equal size: with size 3, indexes 0 to 3 pass.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(formatPositionRangeError(index, size, desc));
    }
    return index;
  }

  public static void checkPositionIndexes(int start, int end, int size) {
    // A range passes when 0 <= start <= end <= size; e.g. start 2, end 1, size 5 fails because end
    // < start.
    if (start < 0 || end < start || end > size) {
      throw new IndexOutOfBoundsException(badPositionIndexes(start, end, size));
    }
  }

  public static void checkArgument(boolean expression, @CheckForNull Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      int p1) {
    if (!expression) {
      throw new IllegalArgumentException(stringFormatter.a(errorMessageTemplate, p1));
    }
  }

  public static void checkArgument(
      boolean expression,
      String errorMessageTemplate,
      long p1) {
    if (!expression) {
      throw new IllegalArgumentException(stringFormatter.a(errorMessageTemplate, p1));
    }
  }

  public static void checkArgument(
      boolean expression, String errorMessageTemplate, int p1, int p2) {
    if (!expression) {
      throw new IllegalArgumentException(stringFormatter.a(errorMessageTemplate, p1, p2));
    }
  }

  /**
   * Picks which bound to blame: start out of range first, then end, else end precedes start; e.g.
   * start 2, end 1, size 5 reaches the last template, filled with end then start.
   */
  public static String badPositionIndexes(int start, int end, int size) {
    if (start < 0 || start > size) {
      return formatPositionRangeError(start, size, StringDecoder._se_v1("").intern());
    }
    if (end < 0 || end > size) {
      return formatPositionRangeError(end, size, StringDecoder._se_v1("").intern());
    }
    return stringFormatter.a(StringDecoder._se_v1("").intern(), end, start);
  }


  /**
   * A negative index is reported first; a negative size throws IllegalArgumentException instead of
   * returning a message; otherwise the template gets desc, index and size.
   */
  public static String formatPositionError(int index, int size, String desc) {
    if (index < 0) {
      return stringFormatter.a(StringDecoder._se_v1("").intern(), desc, index);
    }
    if (size < 0) {
      throw new IllegalArgumentException(new StringBuilder(26).append(StringDecoder._se_v1("").intern()).append(size).toString());
    }
    return stringFormatter.a(StringDecoder._se_v1("").intern(), desc, index, size);
  }

  /**
   * Mirrors formatPositionError with its own templates, used for position checks where index may
   * equal size.
   */
  public static String formatPositionRangeError(int index, int size, String desc) {
    if (index < 0) {
      return stringFormatter.a(StringDecoder._se_v1("").intern(), desc, index);
    }
    if (size < 0) {
      throw new IllegalArgumentException(new StringBuilder(26).append(StringDecoder._se_v1("").intern()).append(size).toString());
    }
    return stringFormatter.a(StringDecoder._se_v1("").intern(), desc, index, size);
  }
}
