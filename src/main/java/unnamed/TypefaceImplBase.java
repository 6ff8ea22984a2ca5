package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

/**
 * The ways a platform level makes a Typeface (TypefaceApi29Impl): from a font family resource,
 * from downloaded fonts, from one font file, and which of several fonts fits a style best.
 */
public abstract class TypefaceImplBase {
    public abstract Typeface createFromFontFamilyFilesResourceEntry(Context context,
            FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style);

    public abstract Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style);

    public abstract Typeface createFromResourcesFontFile(Context context, Resources resources, int id,
            String path, int style);

    protected abstract FontsContractCompat.FontInfo findBestInfo(FontsContractCompat.FontInfo[] fonts, int style);
}
