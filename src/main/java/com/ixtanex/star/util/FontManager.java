/*
 * Caches typefaces loaded from asset paths in a static map, so each font file is read once per
 * process. The font name serves as both the asset path and the cache key.
 */
package com.ixtanex.star.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontManager {

    public static HashMap<String, Typeface> TypefaceMap = new HashMap<String, Typeface>();

    public static Typeface getTypefaceByFontName(Context context, String fontName) {
        Typeface typeface;
        if (TypefaceMap.containsKey(fontName)) {
            typeface = TypefaceMap.get(fontName);
        } else {
            typeface = Typeface.createFromAsset(context.getResources().getAssets(), fontName);
            TypefaceMap.put(fontName, typeface);
        }
        return typeface;
    }
}
