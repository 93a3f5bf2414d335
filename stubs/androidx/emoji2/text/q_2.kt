/*
 * Stand-in for emoji2's font-request loader (the downloadable-font provider is not here): it is
 * made with a font file's Uri, and b() answers that Uri with RESULT_CODE_OK when the file exists,
 * RESULT_CODE_FONT_NOT_FOUND otherwise.
 */
package androidx.emoji2.text

import android.content.Context
import android.net.Uri
import android.provider.FontsContract.Columns
import java.io.File

class q_2(@JvmField val a: Context, private val font: Uri) {
    @JvmField val d = Any()
    @JvmField var h: Callback? = null

    interface Callback {
        fun onLoaded(metadata: Any)
        fun onFailed(t: Throwable)
    }

    class FontInfo(val uri: Uri, val resultCode: Int)

    fun b() = FontInfo(font, if (font.path?.let { File(it).exists() } == true) Columns.RESULT_CODE_OK else Columns.RESULT_CODE_FONT_NOT_FOUND)

    /** The clean-up: the callback is dropped. */
    fun a() { synchronized(d) { h = null } }
}
