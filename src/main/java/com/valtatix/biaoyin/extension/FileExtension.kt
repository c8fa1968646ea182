/*
 * Writes a stream into a file, and deletes files or whole directory trees through taskOnIO.
 */
package com.valtatix.biaoyin.extension

import java.io.File
import java.io.InputStream

fun InputStream.toFile(file: File) {
    file.outputStream().use {
        copyTo(it)
    }
}

fun File.deleteAsync() {
    if (!exists()) return
    taskOnIO {
        if (isDirectory) deleteRecursively() else delete()
    }
}
