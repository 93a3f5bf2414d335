/*
 * The emoji font and its metadata, as the loader's callback gets them.
 */
package emoji

import android.graphics.Typeface

class EmojiMetadata(val typeface: Typeface, val metadata: ByteArray)
