package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public abstract class Identifier {
    public static final class Primary extends Identifier {
        public final String value;

        public Primary() {
            this(null, 1, null);
        }

        @Override
        public String getValue() {
            return this.value;
        }

        public Primary(String str) {
            Intrinsics.checkNotNullParameter(str, StringDecoder._se_v1("").intern());
            this.value = str;
        }

        public Primary(String value, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? StringDecoder._se_v1("").intern() : value);
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return obj instanceof Primary && Intrinsics.areEqual(getValue(), ((Primary) obj).getValue());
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

    public static final class Secondary extends Identifier {
        public final String value;

        public Secondary() {
            this(null, 1, null);
        }

        @Override
        public String getValue() {
            return this.value;
        }

        public Secondary(String str) {
            Intrinsics.checkNotNullParameter(str, StringDecoder._se_v1("").intern());
            this.value = str;
        }

        public Secondary(String value, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? StringDecoder._se_v1("").intern() : value);
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return obj instanceof Secondary && Intrinsics.areEqual(getValue(), ((Secondary) obj).getValue());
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

    public static final class Tertiary extends Identifier {
        public final String value;

        public Tertiary() {
            this(null, 1, null);
        }

        @Override
        public String getValue() {
            return this.value;
        }

        public Tertiary(String str) {
            Intrinsics.checkNotNullParameter(str, StringDecoder._se_v1("").intern());
            this.value = str;
        }

        public Tertiary(String value, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? StringDecoder._se_v1("").intern() : value);
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return obj instanceof Tertiary && Intrinsics.areEqual(getValue(), ((Tertiary) obj).getValue());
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

    public static final class Quaternary extends Identifier {
        public final String value;

        public Quaternary() {
            this(null, 1, null);
        }

        @Override
        public String getValue() {
            return this.value;
        }

        public Quaternary(String str) {
            Intrinsics.checkNotNullParameter(str, StringDecoder._se_v1("").intern());
            this.value = str;
        }

        public Quaternary(String value, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? StringDecoder._se_v1("").intern() : value);
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return obj instanceof Quaternary && Intrinsics.areEqual(getValue(), ((Quaternary) obj).getValue());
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

    public Identifier(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
