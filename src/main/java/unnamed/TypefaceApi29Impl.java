/*
 * Creates typefaces through the Android 10 platform Font and FontFamily builders. Each create
 * method builds a family from font resource entries, from font files opened through the
 * ContentResolver, or from a single resource font. Files that fail with IOException are skipped,
 * and the methods return null if nothing loads or an Exception escapes. The first two methods give
 * the typeface the style of the family font closest to the requested style, using findBestFont and
 * getStyleDistance.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

import java.io.IOException;

public class TypefaceApi29Impl extends TypefaceImplBase {
  /**
   * The distance is the weight gap in whole hundreds plus 2 when the slants differ. For example,
   * 400 upright against 700 italic gives 3 + 2 = 5.
   */
  private static int getStyleDistance(FontStyle fontStyle, FontStyle fontStyle2) {
    int weight = fontStyle.getWeight();
    int i = 0;
    int abs = Math.abs(weight - fontStyle2.getWeight()) / 100;
    if (fontStyle.getSlant() != fontStyle2.getSlant()) {
      i = 2;
    }
    return i + abs;
  }

  private Font findBestFont(FontFamily fontFamily, int style) {
    // Bit 1 requests bold (weight 700 instead of 400) and bit 2 requests italic (slant 1).
    boolean isBold = (style & 1) != 0;
    boolean isItalic = (style & 2) != 0;
    FontStyle fontStyle = new FontStyle(isBold ? 700 : 400, isItalic ? 1 : 0);
    Font font = fontFamily.getFont(0);
    int styleDistance = getStyleDistance(fontStyle, font.getStyle());
    // Scans linearly, with ties going to the earlier font. For example, asking for bold from [400
    // upright, 700 italic, 700 upright] gives distances 3, 2 and 0, so the third font is chosen.
    // The family must hold at least one font; the callers' builders always do.
    for (int i = 1; i < fontFamily.getSize(); i++) {
      Font font2 = fontFamily.getFont(i);
      int styleDistance2 = getStyleDistance(fontStyle, font2.getStyle());
      if (styleDistance2 < styleDistance) {
        font = font2;
        styleDistance = styleDistance2;
      }
    }
    return font;
  }

  @Override
  public Typeface createFromFontFamilyFilesResourceEntry(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int i) {
    try {
      FontResourcesParserCompat.FontFileResourceEntry[] entries = entry.getEntries();
      int length = entries.length;
      FontFamily.Builder builder = null;
      int i2 = 0;
      while (i2 < length) {
        FontResourcesParserCompat.FontFileResourceEntry fontFile = entries[i2];
        // An IOException drops only this entry, and the loop goes on to the next one.
        try {
          Font.Builder fontBuilder = new Font.Builder(resources, fontFile.getResourceId()).setWeight(fontFile.getWeight());
          fontBuilder.setSlant(fontFile.isItalic() ? 1 : 0);
          fontBuilder.setTtcIndex(fontFile.getTtcIndex());
          fontBuilder.setFontVariationSettings(fontFile.getVariationSettings());
          Font font = fontBuilder.build();
          // The first loaded font creates the builder, since FontFamily.Builder needs an initial
          // font.
          if (builder == null) {
            builder = new FontFamily.Builder(font);
          } else {
            builder.addFont(font);
          }
        } catch (IOException unused) {
        }
        i2++;
      }
      // Null means no entry produced a font.
      if (builder == null) {
        return null;
      }
      FontFamily family = builder.build();
      return new Typeface.CustomFallbackBuilder(family).setStyle(findBestFont(family, i).getStyle()).build();
    } catch (Exception unused2) {
      return null;
    }
  }

  @Override
  public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int i) {
    ContentResolver contentResolver = context.getContentResolver();
    try {
      int length = fonts.length;
      FontFamily.Builder builder = null;
      int i2 = 0;
      while (i2 < length) {
        FontsContractCompat.FontInfo fontInfo = fonts[i2];
        try {
          // Opened read-only with the caller's cancellation signal. A null descriptor skips this
          // font.
          ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(fontInfo.getUri(), "r", cancellationSignal);
          if (openFileDescriptor == null) {
            if (openFileDescriptor == null) {
              i2++;
              continue;
            }
          }
          try {
            Font.Builder fontBuilder = new Font.Builder(openFileDescriptor).setWeight(fontInfo.getWeight());
            fontBuilder.setSlant(fontInfo.isItalic() ? 1 : 0);
            fontBuilder.setTtcIndex(fontInfo.getTtcIndex());
            Font font = fontBuilder.build();
            if (builder == null) {
              builder = new FontFamily.Builder(font);
            } else {
              builder.addFont(font);
            }
          } catch (Throwable th) {
            try {
              openFileDescriptor.close();
            } catch (Throwable th2) {
              th.addSuppressed(th2);
            }
            throw th;
          }
          openFileDescriptor.close();
        } catch (IOException unused) {
        }
        i2++;
      }
      if (builder == null) {
        return null;
      }
      FontFamily family = builder.build();
      return new Typeface.CustomFallbackBuilder(family).setStyle(findBestFont(family, i).getStyle()).build();
    } catch (Exception unused2) {
      return null;
    }
  }

  @Override
  public Typeface createFromResourcesFontFile(Context context, Resources resources, int i, String str, int i2) {
    try {
      // Builds a one-font family styled from the font itself; any Exception returns null.
      Font font = new Font.Builder(resources, i).build();
      FontFamily family = new FontFamily.Builder(font).build();
      return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
    } catch (Exception unused) {
      return null;
    }
  }

  @Override
  protected FontsContractCompat.FontInfo findBestInfo(FontsContractCompat.FontInfo[] fonts, int i) {
    // Every call throws, so style matching for font info goes through createFromFontInfo.
    throw new RuntimeException("Do not use this function in API 29 or later.");
  }
}
