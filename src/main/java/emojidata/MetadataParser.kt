/*
 * Reads the emoji metadata out of an OpenType font: the 'Emji' entry of its 'meta' table.
 */
package emojidata

import java.io.IOException
import java.nio.ByteBuffer

object MetadataParser {
    private const val META = 0x6D657461 // 'meta'
    private const val EMJI = 0x456D6A69 // 'Emji'

    /**
     * The table directory holds numTables at offset 4 and 16-byte records (tag, checksum, offset,
     * length) from offset 12. The meta table holds its data-map count at 12 and 12-byte maps (tag,
     * offset from the table's start, length) from 16. All values are big-endian.
     */
    fun parse(buffer: ByteBuffer): ByteArray {
        val tables = buffer.getShort(4).toInt() and 0xFFFF
        for (i in 0 until tables) {
            if (buffer.getInt(12 + 16 * i) != META) continue
            val meta = buffer.getInt(12 + 16 * i + 8)
            for (j in 0 until buffer.getInt(meta + 12)) {
                val map = meta + 16 + 12 * j
                if (buffer.getInt(map) == EMJI) {
                    val bytes = ByteArray(buffer.getInt(map + 8))
                    buffer.duplicate().position(meta + buffer.getInt(map + 4)).get(bytes)
                    return bytes
                }
            }
        }
        throw IOException("Cannot read metadata.")
    }
}
