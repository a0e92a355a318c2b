package support

import java.io.File

/** The file's size in megabytes (1 MB = 1024 × 1024 bytes); 0 for a missing file. */
fun fileSizeMb(file: File): Double = file.length() / (1024.0 * 1024.0)
