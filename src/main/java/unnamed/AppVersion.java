/*
 * Immutable major.minor.patch version whose three components are checked to lie in 0..255 and
 * packed into one int, so ordering, equality and hashing all work on that single value. The static
 * current field holds whatever CurrentVersion.get() returns when the class initializes, and
 * toString gives the dotted form.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class AppVersion implements Comparable<AppVersion> {

   public static final Companion companion = new Companion(null);
   public static final AppVersion current = CurrentVersion.get();
   private final int major;
   private final int minor;
   private final int patch;
   /**
    * Major sits in bits 16–23, minor in bits 8–15 and patch in bits 0–7; it is computed once in
    * the constructor.
    */
   private final int packed;

   public AppVersion(int major, int minor, int patch) {
      this.major = major;
      this.minor = minor;
      this.patch = patch;
      this.packed = this.pack(major, minor, patch);
   }

   // Each component must fit in one byte of the packed value
   private final int pack(int major, int minor, int patch) {
      boolean inRange = false;
      IntRange range = new IntRange(0, 255);
      if(range.contains(major)) {
         range = new IntRange(0, 255);
         if(range.contains(minor)) {
            range = new IntRange(0, 255);
            if(range.contains(patch)) {
               inRange = true;
            }
         }
      }

      // A component outside 0..255, such as 256 or -1, makes the constructor throw
      // IllegalArgumentException.
      if(!inRange) {
         String message = "Version components are out of range: " + major + '.' + minor + '.' + patch;
         throw new IllegalArgumentException(message.toString());
      } else {
         // Example: 1.2.3 packs to 65536 + 512 + 3 = 66051; since no part exceeds 255 the shifted
         // fields never overlap.
         return (major << 16) + (minor << 8) + patch;
      }
   }

   @Override
   public int compareTo(AppVersion other) {
      Intrinsics.checkNotNullParameter(other, "other");
      // Packed values stay within 0..16777215, so the difference cannot overflow, and its sign
      // orders by major, then minor, then patch; 1.2.3 against 1.3.0 gives 66051 - 66304 = -253.
      return this.packed - other.packed;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if(this == other) {
         return true;
      } else {
         AppVersion version;
         if(other instanceof AppVersion) {
            version = (AppVersion)other;
         } else {
            version = null;
         }

         // Null or any non-AppVersion argument fails the instanceof test and compares unequal.
         if(version == null) {
            return false;
         }

         if(this.packed != version.packed) {
            return false;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      return this.packed;
   }

   @Override
   public String toString() {
      return this.major + "." + this.minor + "." + this.patch;
   }

   public static final class Companion {


      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
