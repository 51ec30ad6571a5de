/*
 * Tests DriverCollectionQrImageCache against a local HTTP server. A download is written to disk
 * once and found there afterwards. Bodies that are not images, and blank URLs, are never stored,
 * and only the eight newest files by modification time are kept. The server counts every request
 * in requests, so a test can prove that a second lookup made no fetch. Each test gets a server
 * started before it and stopped after it.
 */
package com.welririx.driver.data.cache

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
// Real image decoding, so a body that is not an image is told apart as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DriverCollectionQrImageCacheTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private lateinit var server: HttpServer
    private var requests = 0
    /**
     * A real 16×16 black PNG, encoded once, so the stored bytes can be compared with exactly what
     * the server sent.
     */
    private val png: ByteArray = ByteArrayOutputStream().also { out ->
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
            .compress(Bitmap.CompressFormat.PNG, 100, out)
    }.toByteArray()

    @Before
    fun startServer() {
        // Port 0 lets the OS choose a free port; url() reads the chosen port back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests++
            val body = if (exchange.requestURI.path.endsWith(".png")) png else "not an image".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Test
    fun collectionQrIsDownloadedOnceAndFoundAgain() = runBlocking {
        val qr = url("/qr/driver.png")
        assertNull(DriverCollectionQrImageCache.localFile(context, qr))

        // The URL is padded with spaces, yet the file it returns equals the one found by the plain
        // URL below, so both name the same cache entry.
        val stored = DriverCollectionQrImageCache.cacheRemote(context, " $qr ")
        assertNotNull(stored)
        assertArrayEquals(png, stored!!.readBytes())
        assertEquals(stored, DriverCollectionQrImageCache.localFile(context, qr))
        assertEquals(stored, DriverCollectionQrImageCache.cacheRemote(context, qr))
        // Two cacheRemote calls led to one request, so the second call was answered from the
        // stored file.
        assertEquals(1, requests)
    }

    @Test
    fun bodiesThatAreNotImagesAndBlankUrlsAreNotCached() = runBlocking {
        val text = url("/qr/broken.txt")
        // The text body fails to decode, so nothing is returned and nothing is left on disk to
        // find.
        assertNull(DriverCollectionQrImageCache.cacheRemote(context, text))
        assertNull(DriverCollectionQrImageCache.localFile(context, text))
        assertNull(DriverCollectionQrImageCache.cacheRemote(context, "  "))
    }

    @Test
    fun onlyTheNewestEightImagesAreKept() = runBlocking {
        val urls = (1..10).map { url("/qr/$it.png") }
        // store writes the bytes without touching the network. Each file's time is then set to
        // 1,000,000 ms times its position (1,000,000 for the first, 10,000,000 for the tenth),
        // which gives a fixed age order however fast the writes ran.
        urls.forEachIndexed { index, u ->
            val file = DriverCollectionQrImageCache.store(context, u, png)!!
            file.setLastModified(1_000_000L * (index + 1))
        }
        // Of ten files with eight kept, the two oldest (indices 0 and 1) are gone and index 2 is
        // the oldest one left.
        assertNull(DriverCollectionQrImageCache.localFile(context, urls[0]))
        assertNull(DriverCollectionQrImageCache.localFile(context, urls[1]))
        assertNotNull(DriverCollectionQrImageCache.localFile(context, urls[2]))
        assertNotNull(DriverCollectionQrImageCache.localFile(context, urls[9]))
    }
}
