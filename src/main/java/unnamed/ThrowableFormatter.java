/*
 * Renders a throwable's class name, message and stack frames as text, then recursively appends its
 * suppressed throwables and its cause. The static sets and flags set the defaults that
 * formatThrowable passes down the chain formatWithOptions, formatWithSuppressed, formatWithPrefix
 * and appendThrowable. Frames are either cut to a fixed count or filtered by package prefix. Runs
 * of frames whose class names share a collapsed prefix are merged into one line through the shared
 * frameFormatter. Helpers also find a class's jar name and implementation version, and join or
 * split names and messages.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class ThrowableFormatter {
   /**
    * Prefix sets used by formatThrowable: frames matching rootPackages bound the filtered trace,
    * collapsedPackages merge runs, ignoredPackages are dropped, and causeSkipMessages is matched
    * against the class name to stop cause output.
    */
   public static final Set<String> rootPackages;
   public static final Set<String> collapsedPackages;
   public static final Set<String> ignoredPackages;
   public static final Set<String> causeSkipMessages;
   /**
    * Shared by every formatting call, and it must be non-null when a frame is written or an
    * IllegalArgumentException is thrown; the static block installs a default.
    */
   public static FrameFormatter frameFormatter;
   public static boolean omitCause;
   public static boolean showLineNumbers;
   public static boolean showFileNames;
   public static boolean printSuppressed;

   // Writes the pending group of collapsed frames, if any; always resets the count.
   public static int appendRepeatedFrame(StringBuilder sb, String prefix, int count, StackTraceElement element, boolean showFileNames, boolean showLineNumbers, String indent) {
      // The caller ignores the return value where it resets the count itself (the new-group branch
      // and the final flush).
      if (count > 0) {
         if (frameFormatter == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
         }
         sb.append(indent);
         if (count == 1) {
            sb.append(frameFormatter.formatFrame(element, showFileNames, showLineNumbers));
         } else {
            // The repeated frame, the shared prefix and the number of frames after the first fill
            // the decoded format string, so a run of 3 reports 2.
            Object[] params = new Object[]{frameFormatter.formatRepeatedFrame(element), prefix, count - 1};
            sb.append(String.format(StringDecoder._se_v1("").intern(), params));
            if (showLineNumbers) {
               sb.append(frameFormatter.formatLocation(element));
            }
         }
      }

      return 0;
   }

   /**
    * Any match is enough; an empty prefix set never matches.
    */
   public static boolean matchesAnyPrefix(String className, Set<String> prefixes) {
      return findMatchingPrefix(className, prefixes) != null;
   }

   /**
    * Returns the first prefix, in set iteration order, that the class name starts with, or null;
    * with overlapping prefixes the one returned depends on that order.
    */
   public static String findMatchingPrefix(String className, Set<String> prefixes) {
      Iterator<String> iterator = prefixes.iterator();

      String prefix;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         prefix = iterator.next();
      } while(!className.startsWith(prefix));

      return prefix;
   }

   /**
    * Takes the first min(length, maxFrames) frames in order; a null throwable gives an empty
    * array.
    */
   public static StackTraceElement[] getTopFrames(ThrowableInfo throwable, int maxFrames) {
      List<StackTraceElement> frames = new ArrayList<>();
      if (throwable != null) {
         ThrowableFrame[] throwableFrames = throwable.getStackTrace();

         for(int i = 0; i < throwableFrames.length && i < maxFrames; ++i) {
            ThrowableFrame frame = throwableFrames[i];
            frames.add(frame.getStackTraceElement());
         }
      }

      return frames.toArray(new StackTraceElement[0]);
   }

   // Keeps frames up to the last one from an included package; falls back to all non-excluded frames.
   public static StackTraceElement[] filterFrames(ThrowableInfo throwable, Set<String> includePackages, Set<String> excludePackages) {
      List<StackTraceElement> result = new ArrayList<>();
      List<StackTraceElement> filtered = new ArrayList<>();
      if (throwable != null) {
         ThrowableFrame[] throwableFrames = throwable.getStackTrace();
         // Example with frames x (other), y (included), z (other), w (excluded): x and y go to
         // result, z waits in filtered, w is dropped, and z is discarded because result is
         // non-empty.
         int frameCount = throwableFrames.length;

         for(int i = 0; i < frameCount; ++i) {
            ThrowableFrame frame = throwableFrames[i];
            String className = frame.getStackTraceElement().getClassName();
            // Frames with a blank class name are dropped whatever the prefix sets hold.
            if (!isBlank(className)) {
               if (matchesAnyPrefix(className, includePackages)) {
                  result.addAll(filtered);
                  result.add(frame.getStackTraceElement());
                  filtered.clear();
               } else if (!matchesAnyPrefix(className, excludePackages)) {
                  filtered.add(frame.getStackTraceElement());
               }
            }
         }
      }

      if (result.isEmpty()) {
         result.addAll(filtered);
      }

      return result.toArray(new StackTraceElement[0]);
   }

   public static String formatThrowable(ThrowableInfo throwable) {
      return formatWithOptions(throwable, rootPackages, collapsedPackages, ignoredPackages, 0, omitCause, showLineNumbers);
   }

   /**
    * Returns "" for null. Suppressed throwables go one indent level deeper with isSuppressed true,
    * while the cause keeps the same indent with isCause true, so a cause chain prints flat.
    */
   public static String appendThrowable(ThrowableInfo throwable, String indent, boolean isCause, boolean isSuppressed, Set<String> rootPackages, Set<String> collapsedPackages, Set<String> ignoredPackages, int maxFrames, boolean omitCause, boolean showLineNumbers, boolean showFileNames, boolean printSuppressed) {
      StringBuilder sb = new StringBuilder();
      if (throwable == null) {
         return "";
      } else {
         String className = throwable.getClassName();
         // A positive maxFrames wins over package filtering, and formatThrowable passes 0 so its
         // output is always filtered.
         StackTraceElement[] stackTrace = maxFrames > 0 ? getTopFrames(throwable, maxFrames) : filterFrames(throwable, rootPackages, ignoredPackages);
         String message = throwable.getMessage();
         if (isBlank(message)) {
            message = throwable.getMessage();
         }

         // Only a nested call sets one of these flags, so a top-level throwable starts without a
         // leading line break.
         if (isCause) {
            sb.append(System.lineSeparator());
            sb.append(indent);
            sb.append(StringDecoder._se_v1("").intern());
         } else if (isSuppressed) {
            sb.append(System.lineSeparator());
            sb.append(indent);
            sb.append(StringDecoder._se_v1("").intern());
         }

         sb.append(className);
         if (!isBlank(message)) {
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(message);
         }

         // repeated holds the first frame of the pending collapsed run, lastCollapsedPackage its
         // prefix (null when no run is open), and collapsedCount its length.
         StackTraceElement repeated = null;
         String lastCollapsedPackage = null;
         int collapsedCount = 0;
         StackTraceElement[] elements = stackTrace;
         int elementCount = stackTrace.length;

         // Trace with frames A and B under collapsed prefix p and then C outside it: A opens a run
         // (count 1), B extends it (count 2), and C flushes one line built from A, p and 1, then
         // prints C itself.
         for(int i = 0; i < elementCount; ++i) {
            StackTraceElement element = elements[i];
            String packageGroup = findMatchingPrefix(element.getClassName(), collapsedPackages);
            String nl = StringDecoder._se_v1("").intern();
            if (packageGroup != null) {
               if (packageGroup.equals(lastCollapsedPackage)) {
                  ++collapsedCount;
               } else {
                  // A different collapsed prefix ends the previous run, which is flushed before
                  // the new one starts.
                  appendRepeatedFrame(sb, lastCollapsedPackage, collapsedCount, repeated, showFileNames, showLineNumbers, indent);
                  sb.append(System.lineSeparator());
                  sb.append(indent);
                  sb.append(nl);
                  collapsedCount = 1;
                  repeated = element;
                  lastCollapsedPackage = packageGroup;
               }
            } else {
               // Writing a plain frame closes any open run, and the return value resets the count
               // to 0.
               collapsedCount = appendRepeatedFrame(sb, lastCollapsedPackage, collapsedCount, repeated, showFileNames, showLineNumbers, indent);
               sb.append(System.lineSeparator());
               sb.append(indent);
               sb.append(nl);
               if (frameFormatter == null) {
                  throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
               }

               sb.append(indent);
               sb.append(frameFormatter.formatFrame(element, showFileNames, showLineNumbers));
               lastCollapsedPackage = null;
            }
         }

         // Flushes a run that reaches the end of the trace.
         appendRepeatedFrame(sb, lastCollapsedPackage, collapsedCount, repeated, showFileNames, showLineNumbers, indent);
         ThrowableInfo[] suppressed = throwable.getSuppressed();
         // Suppressed entries are written before the cause, and each recursive call returns its
         // own complete string.
         if (suppressed != null && suppressed.length > 0 && printSuppressed) {
            String nextIndent = indent + StringDecoder._se_v1("").intern();
            ThrowableInfo[] suppressedList = suppressed;
            int suppressedCount = suppressed.length;

            for(int i = 0; i < suppressedCount; ++i) {
               ThrowableInfo sup = suppressedList[i];
               sb.append(appendThrowable(sup, nextIndent, false, true, rootPackages, collapsedPackages, ignoredPackages, maxFrames, omitCause, showLineNumbers, showFileNames, printSuppressed));
            }
         }

         ThrowableInfo cause = throwable.getCause();
         // The cause is appended only when omitCause is false and the current class name starts
         // with no entry of causeSkipMessages.
         if (cause != null && !matchesAnyPrefix(className, causeSkipMessages) && !omitCause) {
            sb.append(appendThrowable(cause, indent, true, false, rootPackages, collapsedPackages, ignoredPackages, maxFrames, omitCause, showLineNumbers, showFileNames, printSuppressed));
         }

         return sb.toString();
      }
   }

   public static String formatWithOptions(ThrowableInfo throwable, Set<String> rootPackages, Set<String> collapsedPackages, Set<String> ignoredPackages, int maxFrames, boolean omitCause, boolean showLineNumbers) {
      // Fills in the static showFileNames.
      return formatWithSuppressed(throwable, rootPackages, collapsedPackages, ignoredPackages, maxFrames, omitCause, showLineNumbers, showFileNames);
   }

   public static String formatWithSuppressed(ThrowableInfo throwable, Set<String> rootPackages, Set<String> collapsedPackages, Set<String> ignoredPackages, int maxFrames, boolean omitCause, boolean showLineNumbers, boolean showFileNames) {
      // Fills in the static printSuppressed and marks the throwable as neither cause nor
      // suppressed.
      return formatWithPrefix(throwable, false, false, rootPackages, collapsedPackages, ignoredPackages, maxFrames, omitCause, showLineNumbers, showFileNames, printSuppressed);
   }

   public static String formatWithPrefix(ThrowableInfo throwable, boolean isCause, boolean isSuppressed, Set<String> rootPackages, Set<String> collapsedPackages, Set<String> ignoredPackages, int maxFrames, boolean omitCause, boolean showLineNumbers, boolean showFileNames, boolean printSuppressed) {
      return appendThrowable(throwable, "", isCause, isSuppressed, rootPackages, collapsedPackages, ignoredPackages, maxFrames, omitCause, showLineNumbers, showFileNames, printSuppressed);
   }

   /**
    * Whitespace-only counts as blank, as does null.
    */
   public static boolean isBlank(String msg) {
      return msg == null || msg.trim().length() == 0;
   }

   public static String getJarName(Class<?> packageClass) {
      if (packageClass != null) {
         try {
            // The class loader looks the class up by its dotted name turned into a path plus a
            // decoded suffix. A class without a loader makes this line throw, and the catch turns
            // that into null.
            URL url = packageClass.getClassLoader().getResource(packageClass.getName().replace('.', '/') + StringDecoder._se_v1("").intern());
            if (url != null) {
               String resource = url.toString();
               // Code point 33 is '!'. The name is found only when it comes after index 0, so for
               // "jar:file:/libs/app.jar!/a/B.class" the text is cut to "jar:file:/libs/app.jar"
               // and then to the part after the last '/' (47), giving "app.jar".
               int startIndex = resource.lastIndexOf(33);
               if (startIndex > 0) {
                  resource = resource.substring(0, startIndex);
                  startIndex = resource.lastIndexOf(47);
                  if (startIndex > 0) {
                     resource = resource.substring(startIndex + 1);
                  }

                  // Also strips up to the last backslash (92), for paths written with that
                  // separator.
                  startIndex = resource.lastIndexOf(92);
                  if (startIndex > 0) {
                     resource = resource.substring(startIndex + 1);
                  }

                  return resource;
               }
            }
         } catch (Exception e) {
         }
      }

      // Reached when the class is null, the resource is missing, no '!' appears after index 0, or
      // any exception was swallowed.
      return null;
   }

   /**
    * Returns "" only when both are null. Otherwise the result is wrapped in decoded opening and
    * closing literals, and message2 is dropped when message1 already contains it, so "timeout"
    * with "time" keeps only "timeout".
    */
   public static String combineMessages(String message1, String message2) {
      boolean hasMsg1 = message1 != null;
      boolean hasMsg2 = message2 != null;
      if (!hasMsg1 && !hasMsg2) {
         return "";
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append(StringDecoder._se_v1("").intern());
         if (hasMsg1) {
            builder.append(message1);
         }

         if (hasMsg2) {
            if (hasMsg1) {
               if (!message1.contains(message2)) {
                  builder.append(StringDecoder._se_v1("").intern());
                  builder.append(message2);
               }
            } else {
               builder.append(message2);
            }
         }

         builder.append(StringDecoder._se_v1("").intern());
         return builder.toString();
      }
   }

   /**
    * Returns the text before the last occurrence of the decoded delimiter, or "" when the name is
    * null or has no delimiter.
    */
   public static String getPackageName(String fullClassName) {
      if (fullClassName == null) {
         return "";
      } else {
         String delim = StringDecoder._se_v1("").intern();
         int delimPos = fullClassName.lastIndexOf(delim);
         return delimPos >= 0 ? fullClassName.substring(0, delimPos) : "";
      }
   }

   /**
    * Mutates the shared set that formatThrowable reads on every later call.
    */
   public static void addRootPackage(String packageName) {
      rootPackages.add(packageName);
   }

   public static void setFrameFormatter(FrameFormatter formatter) {
      frameFormatter = formatter;
   }

   // Uses the class's own package first, then asks the resolver.
   public static String getImplementationVersion(PackageResolver resolver, Class<?> clazz, String packageName) {
      try {
         // A non-null package returns its version even when that version is null, so the resolver
         // is consulted only when getPackage() returns null.
         Package classPackage = clazz.getPackage();
         if (classPackage != null) {
            return classPackage.getImplementationVersion();
         }

         Package resolvedPackage = resolver.findPackage(clazz.getClassLoader(), packageName);
         if (resolvedPackage != null) {
            return resolvedPackage.getImplementationVersion();
         }
      } catch (Exception e) {
      }

      return null;
   }

   static {
      // Each set is wrapped by Collections.synchronizedSet so that callers on different threads
      // can add entries.
      rootPackages = Collections.synchronizedSet(new HashSet<>());
      collapsedPackages = Collections.synchronizedSet(new HashSet<>());
      ignoredPackages = Collections.synchronizedSet(new HashSet<>());
      causeSkipMessages = Collections.synchronizedSet(new HashSet<>());
      omitCause = false;
      showLineNumbers = false;
      showFileNames = true;
      printSuppressed = true;
      // Installs a default so formatting works before setFrameFormatter is called.
      frameFormatter = new FrameFormatter();
   }
}
