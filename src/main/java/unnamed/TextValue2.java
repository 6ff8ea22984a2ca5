/*
 * ContentType holding a String that it returns unchanged as its text. One shared default Config,
 * built in the static block from VersionInfo.Version.V_2, a null second argument and
 * Stability.OPTIMAL, is exposed both statically and through the companion.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TextValue2 extends ContentType<String> {

   public static final Companion companion = new Companion(null);
   private static final ContentType.Config defaultConfig;
   private final String value;

   static {
      defaultConfig = new ContentType.Config(VersionInfo.Version.V_2, null, Stability.OPTIMAL);
   }

   public TextValue2(String value) {
      super((DefaultConstructorMarker)null);
      // A null value fails the Kotlin null check before anything is stored.
      Intrinsics.checkNotNullParameter(value, "value");
      this.value = value;
   }

   public static final ContentType.Config getDefaultConfig() {
      return defaultConfig;
   }

   @Override
   public String toText() {
      return this.getValue();
   }

   public String getValue() {
      return this.value;
   }

   public static final class Companion {

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final ContentType.Config getDefaultConfig() {
         return TextValue2.getDefaultConfig();
      }
   }
}
