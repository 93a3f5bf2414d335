/*
 * Makes a Typeface from fetched font files.
 */
package fonts

import android.content.Context
import android.graphics.Typeface

import androidx.emoji2.text.q_2

object TypefaceFactory {
    @JvmField val impl = Impl()

    class Impl {
        /** The first font's file in the given style; null when none can be made. */
        fun createFromFonts(context: Context, fonts: Array<q_2.FontInfo>, style: Int): Typeface? =
            runCatching { Typeface.create(Typeface.createFromFile(fonts.first().uri.path), style) }.getOrNull()
    }
}
