/*
 * Keeps a small on-disk cache of remote images under the app's files directory, naming each file
 * by the SHA-256 hex of its trimmed URL. cacheRemote returns an existing non-empty file or
 * downloads the body and passes it to storeNow, which checks that it decodes as an image, writes
 * it through a temporary file and prunes older entries. One mutex serialises downloads and stores,
 * while localFile reads without it.
 */
package com.welririx.driver.data.cache

import android.content.Context
import android.graphics.BitmapFactory
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object DriverCollectionQrImageCache {
    private const val MaxCachedFiles = 8
    private const val MaxImageBytes = 12 * 1024 * 1024
    private val cacheMutex = Mutex()

    fun localFile(context: Context, remoteUrl: String?): File? {
        val key = remoteUrl?.trim().orEmpty()
        if (key.isEmpty()) return null
        val file = cacheFile(context, key)
        // A zero-length file counts as a miss, so cacheRemote fetches it again.
        return file.takeIf { it.isFile && it.length() > 0 }
    }

    suspend fun cacheRemote(context: Context, remoteUrl: String?): File? = withContext(Dispatchers.IO) {
        cacheMutex.withLock {
            val key = remoteUrl?.trim().orEmpty()
            if (key.isEmpty()) return@withContext null
            // This check runs inside the lock, so a caller that waited while another caller
            // fetched the same URL gets that file without a second request.
            localFile(context, key)?.let { return@withContext it }
            // A malformed URL or a non-HTTP scheme yields null instead of throwing.
            val connection = runCatching { URL(key).openConnection() as? HttpURLConnection }
                .getOrNull() ?: return@withContext null
            try {
                connection.connectTimeout = 10_000
                connection.readTimeout = 15_000
                connection.instanceFollowRedirects = true
                connection.connect()
                // Redirects are followed first, so only the final status counts, and the finally
                // block still disconnects.
                if (connection.responseCode !in 200..299) return@withContext null
                // Reads the body, giving up once it exceeds the size limit.
                val bytes = connection.inputStream.use { input ->
                    val buffer = ByteArrayOutputStream()
                    val data = ByteArray(DEFAULT_BUFFER_SIZE)
                    var total = 0
                    while (true) {
                        val read = input.read(data)
                        if (read < 0) break
                        total += read
                        // The check comes before the write, so the buffer never holds more than
                        // MaxImageBytes.
                        if (total > MaxImageBytes) return@use null
                        buffer.write(data, 0, read)
                    }
                    buffer.toByteArray()
                } ?: return@withContext null
                storeNow(context, key, bytes)
            } catch (e: Exception) {
                // Any exception during connect, read or store becomes a cache miss.
                null
            } finally {
                connection.disconnect()
            }
        }
    }

    suspend fun store(context: Context, remoteUrl: String?, bytes: ByteArray): File? =
        withContext(Dispatchers.IO) {
            cacheMutex.withLock { storeNow(context, remoteUrl, bytes) }
        }

    private fun storeNow(context: Context, remoteUrl: String?, bytes: ByteArray): File? {
        val key = remoteUrl?.trim().orEmpty()
        if (key.isEmpty() || bytes.isEmpty() || bytes.size > MaxImageBytes) return null
        val decodeBounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // A bounds-only decode reads the header without allocating pixels, and bytes that aren't a
        // decodable image leave the dimensions non-positive.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeBounds)
        if (decodeBounds.outWidth <= 0 || decodeBounds.outHeight <= 0) return null

        val destination = cacheFile(context, key)
        val directory = destination.parentFile ?: return null
        if (!directory.exists() && !directory.mkdirs()) return null

        // Bytes go to a sibling .tmp file first, so a failed write leaves no partial .image file,
        // and prune skips .tmp names.
        val temporary = File(directory, "${destination.name}.tmp")
        return runCatching {
            BufferedOutputStream(FileOutputStream(temporary)).use { it.write(bytes) }
            if (destination.exists() && !destination.delete()) {
                error("Unable to replace cached QR image")
            }
            if (!temporary.renameTo(destination)) {
                temporary.copyTo(destination, overwrite = true)
                temporary.delete()
            }
            // Marks the entry as newest for prune's modification-time ordering.
            destination.setLastModified(System.currentTimeMillis())
            prune(directory, destination)
            destination
        }.getOrElse {
            temporary.delete()
            null
        }
    }

    private fun cacheFile(context: Context, remoteUrl: String): File {
        val directory = File(context.applicationContext.filesDir, "collection_qr_cache")
        return File(directory, "${sha256(remoteUrl)}.image")
    }

    private fun prune(directory: File, keeping: File) {
        // The kept file is excluded, so keeping the 7 newest others leaves at most 8 entries; with
        // 10 others, the 3 oldest are deleted.
        directory.listFiles()
            ?.filter { it.isFile && it != keeping && !it.name.endsWith(".tmp") }
            ?.sortedByDescending { it.lastModified() }
            ?.drop(MaxCachedFiles - 1)
            ?.forEach { it.delete() }
    }

    /**
     * Produces a 64-character lowercase hex name, and the 0xff mask stops negative bytes from
     * formatting as sign-extended values.
     */
    private fun sha256(value: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
