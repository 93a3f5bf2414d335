/*
 * Deletes a file, or a folder and all it holds.
 */
package storage

import java.io.File

object FileCleaner {
    fun delete(file: File) = file.deleteRecursively()
}
