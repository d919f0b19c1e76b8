/*
 * Builds Typefaces with the platform Font and FontFamily builders. The two single-font entry
 * points throw unconditionally. The two family methods, one reading content URIs and one reading
 * font resources, follow the same pattern: they gather every font that loads into one family, skip
 * files that fail, return null when none load, and map the requested style bits to a weight and
 * slant. createFromResources builds a one-font family and keeps that font's own style.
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
import java.io.InputStream;

public class TypefaceApi29 extends TypefaceCompatBase {
    /**
     * Always throws, so callers must reach this class only through the family or resource methods.
     */
    @Override
    public FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int style) {
        // Intentionally unimplemented
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromInputStream(Context context, InputStream is) {
        // Intentionally unimplemented
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromFontFamilies(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] families, int style) {
        // Stays null until the first font loads, because FontFamily.Builder needs a font in its
        // constructor; later fonts are added to it.
        FontFamily.Builder familyBuilder = null;

        ContentResolver resolver = context.getContentResolver();
        for (FontsContractCompat.FontInfo entry : families) {
            // try-with-resources closes each descriptor after its Font is built. A null descriptor
            // skips that entry.
            try (ParcelFileDescriptor fd =
                         resolver.openFileDescriptor(entry.getUri(), "r", cancellationSignal)) {
                if (fd == null) {
                    continue;
                }
                // Weight, italic flag and collection index are copied from the FontInfo entry onto
                // the font.
                Font.Builder fontBuilder = new Font.Builder(fd).setWeight(entry.getWeight())
                        .setSlant(entry.isItalic()
                                ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(entry.getTtcIndex());

                final Font font = fontBuilder.build();
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(font);
                } else {
                    familyBuilder.addFont(font);
                }
            } catch (IOException e) {
                // We ignore the file during loading.
            }
        }
        // Null when no entry produced a font, for example when every URI failed to open.
        if (familyBuilder == null) {
            return null;
        }
        // Example: style BOLD_ITALIC (3) has both bits set, giving weight 700 and an italic slant;
        // style NORMAL (0) gives weight 400 and an upright slant.
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        return new Typeface.CustomFallbackBuilder(familyBuilder.build()).setStyle(
                new FontStyle(weight, italic ? FontStyle.FONT_SLANT_ITALIC :
                        FontStyle.FONT_SLANT_UPRIGHT)).build();
    }

    @Override
    public Typeface createFromResources(
            Context context, Resources resources, int resId, String path, int style) {
        FontFamily family;
        Font font;
        try {
            // The style argument is not consulted here; the resulting Typeface uses the loaded
            // font's own style. An IOException gives null.
            font = new Font.Builder(resources, resId).build();
            family = new FontFamily.Builder(font).build();
        } catch (IOException e) {
            return null;
        }
        return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
    }

    @Override
    public Typeface createFromFontInfo(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry familyEntry, Resources resources, int style) {
        FontFamily.Builder familyBuilder = null;
        for (FontResourcesParserCompat.FontFileResourceEntry entry : familyEntry.getEntries()) {
            try {
                // Same as the content-URI path, except that font variation settings from the
                // resource entry are also applied.
                Font.Builder fontBuilder = new Font.Builder(resources, entry.getResourceId()).setWeight(entry.getWeight())
                        .setSlant(entry.isItalic()
                                ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(entry.getTtcIndex())
                        .setFontVariationSettings(entry.getVariationSettings());
                final Font font = fontBuilder.build();
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(font);
                } else {
                    familyBuilder.addFont(font);
                }
            } catch (IOException e) {
                // We ignore the file during loading.
            }
        }
        if (familyBuilder == null) {
            return null;
        }
        // The same style-bit mapping as in createFromFontFamilies: the bold bit gives 700,
        // otherwise 400.
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        return new Typeface.CustomFallbackBuilder(familyBuilder.build()).setStyle(
                new FontStyle(weight, italic ? FontStyle.FONT_SLANT_ITALIC :
                        FontStyle.FONT_SLANT_UPRIGHT)).build();
    }
}
