/*
 * An immutable holder of three strings with value equality: two instances are equal only when
 * their classes match exactly and each pair of fields is equal under ObjectChecks.areEqual.
 */
package unnamed;

public final class StringTriple {
   public final String first;
   public final String second;
   public final String third;

   public StringTriple(String first, String second, String third) {
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if (this == other) {
         return true;
      } else {
         if (other != null) {
            Class otherClass = other.getClass();
            Class ownClass = StringTriple.class;
            if (otherClass == ownClass) {
               StringTriple triple = (StringTriple)other;
               return ObjectChecks.areEqual(this.first, triple.first) && ObjectChecks.areEqual(this.second, triple.second) && ObjectChecks.areEqual(this.third, triple.third) ? result : false;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      String value = this.first;
      // hashCode requires first to be non-null, since a null first throws NullPointerException
      // here; second and third count as 0 when they are null.
      int firstHash = value.hashCode();
      String secondValue = this.second;
      int thirdHash = 0;
      int secondHash;
      if (secondValue != null) {
         secondHash = secondValue.hashCode();
      } else {
         secondHash = 0;
      }

      // The hash is combined as (h1*31 + h2)*31 + h3, so hashes 1, 2 and 3 give (31+2)*31+3 =
      // 1026.
      int combined = (firstHash * 31 + secondHash) * 31;
      value = this.third;
      if (value != null) {
         thirdHash = value.hashCode();
      }

      return combined + thirdHash;
   }
}
