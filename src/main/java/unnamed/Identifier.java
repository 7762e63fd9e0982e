/*
 * An abstract type with four final subclasses, Bluetooth, Wired, Earpiece and Speaker, each
 * wrapping one string returned by getValue. Every subclass has three constructors in the Kotlin
 * style: one requiring a non-null value, a no-argument one that supplies a default, and a
 * synthetic one taking a bitmask and a DefaultConstructorMarker. Equality and hash code depend
 * only on the subclass and the value. Instances of different subclasses are never equal, even when
 * they hold the same string.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Identifier {
    public static final class Bluetooth extends Identifier {
        public final String value;

        /**
         * Passes mask 1, so the default string replaces the null given here.
         */
        public Bluetooth() {
            this(null, 1, null);
        }

        @Override
        public String getValue() {
            return this.value;
        }

        /**
         * Intrinsics throws on a null str before the field is assigned, so value is never null
         * after this constructor.
         */
        public Bluetooth(String str) {
            Intrinsics.checkNotNullParameter(str, StringDecoder._se_v1("").intern());
            this.value = str;
        }

        /**
         * Bit 0 of i set means the value was omitted and the default is used; otherwise value is
         * passed on and null-checked.
         */
        public Bluetooth(String value, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? StringDecoder._se_v1("").intern() : value);
        }

        /**
         * Same reference is equal; otherwise only another Bluetooth with an equal value matches,
         * and other subclasses never do.
         */
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return obj instanceof Bluetooth && Intrinsics.areEqual(getValue(), ((Bluetooth) obj).getValue());
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = getValue();
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            // The value is placed between two fixed strings from StringDecoder.
            return StringDecoder._se_v1("").intern() + getValue() + StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Same pattern as Bluetooth: a non-null value, the same three constructors, and equality
     * limited to other Wired instances.
     */
    public static final class Wired extends Identifier {
        public final String value;

        public Wired() {
            this(null, 1, null);
        }

        @Override
        public String getValue() {
            return this.value;
        }

        public Wired(String str) {
            Intrinsics.checkNotNullParameter(str, StringDecoder._se_v1("").intern());
            this.value = str;
        }

        public Wired(String value, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? StringDecoder._se_v1("").intern() : value);
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return obj instanceof Wired && Intrinsics.areEqual(getValue(), ((Wired) obj).getValue());
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = getValue();
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return StringDecoder._se_v1("").intern() + getValue() + StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Same pattern as Bluetooth, with equality limited to other Earpiece instances.
     */
    public static final class Earpiece extends Identifier {
        public final String value;

        public Earpiece() {
            this(null, 1, null);
        }

        @Override
        public String getValue() {
            return this.value;
        }

        public Earpiece(String str) {
            Intrinsics.checkNotNullParameter(str, StringDecoder._se_v1("").intern());
            this.value = str;
        }

        public Earpiece(String value, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? StringDecoder._se_v1("").intern() : value);
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return obj instanceof Earpiece && Intrinsics.areEqual(getValue(), ((Earpiece) obj).getValue());
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = getValue();
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return StringDecoder._se_v1("").intern() + getValue() + StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Same pattern as Bluetooth, with equality limited to other Speaker instances.
     */
    public static final class Speaker extends Identifier {
        public final String value;

        public Speaker() {
            this(null, 1, null);
        }

        @Override
        public String getValue() {
            return this.value;
        }

        public Speaker(String str) {
            Intrinsics.checkNotNullParameter(str, StringDecoder._se_v1("").intern());
            this.value = str;
        }

        public Speaker(String value, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? StringDecoder._se_v1("").intern() : value);
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return obj instanceof Speaker && Intrinsics.areEqual(getValue(), ((Speaker) obj).getValue());
            }
            return true;
        }

        @Override
        public int hashCode() {
            String value = getValue();
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return StringDecoder._se_v1("").intern() + getValue() + StringDecoder._se_v1("").intern();
        }
    }

    public abstract String getValue();

    public Identifier() {
    }

    /**
     * Constructor used by the subclasses' synthetic paths; the marker is not read.
     */
    public Identifier(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
