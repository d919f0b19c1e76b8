package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Builds typefaces by copying each font into a temporary file and loading that file. TypefaceCompat
 * picks this or a subclass by SDK level.
 */
public class TypefaceCompatBase {

    /**
     * The family each typeface built by createFromFontInfo came from, for getFontInfo.
     */
    public final Map<Typeface, FontFamilyFilesResourceEntry> fontFamilies =
            Collections.synchronizedMap(new WeakHashMap<Typeface, FontFamilyFilesResourceEntry>());

    /**
     * The style asks for weight 700 when bold, else 400, and for italic or not. The font with the
     * nearest weight wins; on equal weight distance a matching slant wins.
     */
    public FontInfo findBestFont(FontInfo[] fonts, int style) {
        FontInfo best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontInfo font : fonts) {
            int score = styleScore(font.getWeight(), font.isItalic(), style);
            if (best == null || score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Returns null when no temporary file can be made or the stream is not a font.
     */
    public Typeface createFromInputStream(Context context, InputStream is) {
        File tmpFile = TypefaceCompatUtil.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(tmpFile, is)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // Typeface.createFromFile throws when the file is not a font.
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Loads the best match of fonts for style from its content URI.
     */
    public Typeface createFromFontFamilies(Context context, CancellationSignal cancellationSignal,
                                           FontInfo[] fonts, int style) {
        if (fonts.length < 1) {
            return null;
        }
        FontInfo font = findBestFont(fonts, style);
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(font.getUri());
            return createFromInputStream(context, is);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(is);
        }
    }

    /**
     * Loads the best match of the family's font files for style, through TypefaceCompat's cache.
     */
    public Typeface createFromFontInfo(Context context, FontFamilyFilesResourceEntry entry,
                                       Resources resources, int style) {
        FontFileResourceEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontFileResourceEntry file : entry.getEntries()) {
            int score = styleScore(file.getWeight(), file.isItalic(), style);
            if (best == null || score < bestScore) {
                best = file;
                bestScore = score;
            }
        }
        if (best == null) {
            return null;
        }
        Typeface typeface = TypefaceCompat.createFromProvider(context, resources,
                best.getResourceId(), best.getFileName(), style);
        if (typeface != null) {
            fontFamilies.put(typeface, entry);
        }
        return typeface;
    }

    /**
     * Loads the font resource resId; path and style are not needed for that.
     */
    public Typeface createFromResources(Context context, Resources resources, int resId,
                                        String path, int style) {
        File tmpFile = TypefaceCompatUtil.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(tmpFile, resources, resId)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // Typeface.createFromFile throws when the file is not a font.
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Null for a typeface that createFromFontInfo did not build.
     */
    public FontFamilyFilesResourceEntry getFontInfo(Typeface typeface) {
        return fontFamilies.get(typeface);
    }

    public static int styleScore(int weight, boolean italic, int style) {
        int wantedWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean wantedItalic = (style & Typeface.ITALIC) != 0;
        return Math.abs(weight - wantedWeight) * 2 + (italic == wantedItalic ? 0 : 1);
    }
}
