/*
 * Value holder pairing a non-null tag with a possibly null string array, with toString, hashCode
 * and equals written out over both fields.
 */
package unnamed;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class TaggedStrings {

   public final String tag;
   public final String[] values;

   public TaggedStrings(String tag, String[] values) {
      // A null tag throws here; values is not checked and may be null.
      Intrinsics.checkNotNullParameter(tag, StringDecoder.decode("0EA708C9"));
      this.tag = tag;
      this.values = values;
   }

   @Override
   public String toString() {
      return StringDecoder.decode("30B40ADC207C71F0C606256B74F0") + this.tag + StringDecoder.unwrap(StringDecoder.wrap("4CE613CD297B60B4")) + Arrays.toString(this.values) + ")";
   }

   @Override
   public int hashCode() {
      int result = this.tag.hashCode();
      String[] values = this.values;
      // This is the standard 31-multiplier combination; a null array contributes 0, so the hash is
      // then tag.hashCode() * 31.
      result = result * 31 + (values == null ? 0 : Arrays.hashCode(values));
      return result;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TaggedStrings)) {
         return false;
      } else {
         TaggedStrings that = (TaggedStrings)other;
         if (!Intrinsics.areEqual(this.tag, that.tag)) {
            return false;
         } else if (!Intrinsics.areEqual(this.values, that.values)) {
            return false;
         } else {
            return true;
         }
      }
   }
}
