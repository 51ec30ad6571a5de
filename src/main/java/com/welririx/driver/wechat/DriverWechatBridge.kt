/*
 * Connects the driver app to the WeChat Open SDK for login, sharing promotion text, links and
 * images, and opening a mini program. Each launch method returns null on success or a Chinese
 * error message for display. Each one first builds an IWXAPI through resolveWechatApi, then stops
 * early if no app id resolves or WeChat is not installed. preparePromotionShareImage runs on the
 * IO dispatcher: it downloads an image or renders a QR code, wraps near-square images in a branded
 * poster, and caches the result under cacheDir/agent_share with a FileProvider URI.
 * launchPromotionImageShare takes image bytes and attaches a small JPEG thumbnail when one fits
 * the size limit.
 */
package com.welririx.driver.wechat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import androidx.core.graphics.toColorInt
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welririx.driver.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object DriverWechatBridge {

    private const val AgentMiniProgramOriginalId = "YOUR_MINI_PROGRAM_ORIGINAL_ID"
    private const val AgentMiniProgramPath = "pages/loginPage/login2/login"
    private const val LogTag = "ThwAgentShare"
    /**
     * Upper bound checked by buildWechatThumbData; a thumbnail larger than 32768 bytes after every
     * quality step is dropped rather than sent.
     */
    private const val WechatThumbMaxBytes = 32 * 1024
    /**
     * Target length in pixels of the thumbnail's longer side; the shorter side scales in
     * proportion.
     */
    private const val WechatThumbSizePx = 150

    /**
     * Returns null once the auth request is handed to WeChat. A true result from sendReq only
     * means dispatch succeeded, and the login outcome comes back later through the SDK's response
     * path with this state value echoed.
     */
    fun launchWechatLogin(context: Context): String? {
        val api = resolveWechatApi(context) ?: return "未配置微信 AppId"
        if (!api.isWXAppInstalled) return "您未安装微信客户端"
        val request = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "thw_driver_wechat_login"
        }
        return if (api.sendReq(request)) null else "微信登录拉起失败"
    }

    /**
     * Sends a web page card when inviteUrl is an http or https URL, otherwise plain text. Like the
     * other launchers, it returns null on dispatch success or an error string.
     */
    fun launchPromotionShare(
        context: Context,
        title: String,
        content: String,
        inviteUrl: String?,
        shareToTimeline: Boolean = false
    ): String? {
        val api = resolveWechatApi(context) ?: return "未配置微信 AppId"
        if (!api.isWXAppInstalled) return "您未安装微信客户端"

        val sceneName = if (shareToTimeline) "timeline" else "friend"
        // Logs only whether an invite URL is present and the content length, not the text itself.
        Log.d(
            LogTag,
            "launch_text_share scene=$sceneName inviteUrl=${!inviteUrl.isNullOrBlank()} contentLength=${content.length}"
        )
        val req = SendMessageToWX.Req().apply {
            // The millisecond timestamp gives each request a distinct transaction id, which the
            // SDK carries back in its response.
            transaction = "share_${System.currentTimeMillis()}"
            // Timeline posts to the public feed; the session scene sends to a single chat.
            scene = if (shareToTimeline) {
                SendMessageToWX.Req.WXSceneTimeline
            } else {
                SendMessageToWX.Req.WXSceneSession
            }
        }
        req.message =
            if (!inviteUrl.isNullOrBlank() && URLUtil.isNetworkUrl(inviteUrl)) {
                val webpage = WXWebpageObject().apply { webpageUrl = inviteUrl }
                WXMediaMessage(webpage).apply {
                    this.title = if (title.isBlank()) "示例出行邀请您加入" else title
                    // A blank content falls back to showing the URL itself as the card
                    // description.
                    description = if (content.isBlank()) inviteUrl else content
                }
            } else {
                val textObj = WXTextObject().apply {
                    // The text object and description both prefer content and fall back to title,
                    // so a share with blank content still carries the title.
                    text = if (content.isBlank()) title else content
                }
                WXMediaMessage(textObj).apply {
                    description = if (content.isBlank()) title else content
                }
            }
        val sendResult = api.sendReq(req)
        Log.d(LogTag, "launch_text_share sendReq=$sendResult transaction=${req.transaction}")
        return if (sendResult) null else "微信分享拉起失败"
    }

    fun launchPromotionImageShare(
        context: Context,
        imageData: ByteArray,
        imagePath: String? = null,
        shareToTimeline: Boolean = false
    ): String? {
        val api = resolveWechatApi(context) ?: return "未配置微信 AppId"
        if (!api.isWXAppInstalled) return "您未安装微信客户端"

        // Computed before building the request; a null result means the image could not be decoded
        // or never got under the byte limit, and the message is then sent without thumbData.
        val wechatThumbData = buildWechatThumbData(imageData)
        val sceneName = if (shareToTimeline) "timeline" else "friend"
        Log.d(
            LogTag,
            "launch_image_share scene=$sceneName bytes=${imageData.size} thumbBytes=${wechatThumbData?.size ?: 0} hasPath=${!imagePath.isNullOrBlank()}"
        )
        val req = SendMessageToWX.Req().apply {
            transaction = "share_image_${System.currentTimeMillis()}"
            scene = if (shareToTimeline) {
                SendMessageToWX.Req.WXSceneTimeline
            } else {
                SendMessageToWX.Req.WXSceneSession
            }
        }
        val imageObject = WXImageObject().apply {
            // The full image bytes go into the message unchanged; only the thumbnail is resized.
            this.imageData = imageData
        }
        req.message = WXMediaMessage(imageObject).apply {
            this.title = "示例出行推广二维码"
            this.description = "示例出行推广二维码"
            if (wechatThumbData != null) {
                this.thumbData = wechatThumbData
            }
        }
        val sendResult = api.sendReq(req)
        Log.d(LogTag, "launch_image_share sendReq=$sendResult transaction=${req.transaction}")
        return if (sendResult) null else "微信二维码分享拉起失败"
    }

    /**
     * Picks the first available source: the downloaded image, else a QR code of the trimmed
     * fallback text, else null. A failure inside QR encoding is not caught here and propagates to
     * the caller.
     */
    suspend fun preparePromotionShareImage(
        context: Context,
        imageUrl: String?,
        fallbackQrContent: String?
    ): PreparedPromotionShareImage? = withContext(Dispatchers.IO) {
        val source = downloadPromotionImageBytes(imageUrl)
            ?: fallbackQrContent?.trim()?.takeIf { it.isNotEmpty() }?.let { generateQrCodeBytes(it) }
            ?: return@withContext null
        // When the bytes cannot be decoded, sourceBitmap is null and the raw bytes are cached as
        // they are.
        val sourceBitmap = BitmapFactory.decodeByteArray(source, 0, source.size)
        // Only near-square sources are wrapped. For example, a 1200x1200 QR has ratio 1.0 and
        // becomes a poster, while a 750x1623 finished poster (ratio about 0.46) is kept as is.
        val bytes = sourceBitmap
            ?.takeIf { shouldWrapWithLegacyPoster(it) }
            ?.let { renderLegacyPosterBytes(context, it) }
            ?: source
        val cacheDir = context.cacheDir
        val shareDir = File(cacheDir, "agent_share").apply { mkdirs() }
        // Sorted newest first, the four most recent files are kept and the rest deleted before the
        // new file is written, so the folder holds at most five files afterwards.
        shareDir.listFiles()
            ?.sortedByDescending { it.lastModified() }
            ?.drop(4)
            ?.forEach { it.delete() }
        // Bytes matching neither signature are still named .png.
        val extension = when {
            isPngBytes(bytes) -> "png"
            isJpegBytes(bytes) -> "jpg"
            else -> "png"
        }
        val filename = "promotion_poster_${System.currentTimeMillis()}.$extension"
        val imageFile = File(shareDir, filename).apply {
            writeBytes(bytes)
        }
        // FileProvider needs this authority to match a provider declared in the app manifest, or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context,
            "com.selvevik.welririx.fileprovider",
            imageFile
        )
        Log.d(
            LogTag,
            "prepare_image success bytes=${bytes.size} uri=$uri file=${imageFile.absolutePath} source=${if (sourceBitmap == null) "raw" else "bitmap"}"
        )
        PreparedPromotionShareImage(
            bytes = bytes,
            uri = uri,
            filePath = imageFile.absolutePath
        )
    }

    /**
     * Opens the release build of the configured mini program at its login page path.
     */
    fun launchAgentMiniProgram(context: Context): String? {
        val api = resolveWechatApi(context) ?: return "未配置微信 AppId"
        if (!api.isWXAppInstalled) return "您未安装微信客户端"
        val request = WXLaunchMiniProgram.Req().apply {
            userName = AgentMiniProgramOriginalId
            path = AgentMiniProgramPath
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        return if (api.sendReq(request)) null else "代理小程序拉起失败"
    }

    /**
     * Builds a fresh IWXAPI on every call using the application context, so no activity is held.
     * registerApp is repeated each time, and a blank app id yields null, which callers turn into
     * their first error message.
     */
    private fun resolveWechatApi(context: Context): IWXAPI? {
        val appId = "YOUR_WECHAT_APP_ID".trim()
        if (appId.isBlank()) return null
        return WXAPIFactory.createWXAPI(context.applicationContext, appId, false).also {
            it.registerApp(appId)
        }
    }

    /**
     * Returns null for missing or non-http(s) URLs, empty bodies and any exception. A non-success
     * HTTP status makes inputStream throw, so it also lands in the catch. disconnect runs in every
     * case through finally.
     */
    private fun downloadPromotionImageBytes(imageUrl: String?): ByteArray? {
        val normalizedUrl = imageUrl?.trim()
            ?.takeIf { URLUtil.isNetworkUrl(it) }
            ?: return null
        val connection = (URL(normalizedUrl).openConnection() as? HttpURLConnection) ?: return null
        return try {
            // Connect is capped at 8 seconds and each read at 12 seconds, so a stalled server
            // cannot block the IO thread indefinitely.
            connection.connectTimeout = 8_000
            connection.readTimeout = 12_000
            connection.instanceFollowRedirects = true
            connection.inputStream.use { it.readBytes() }.takeIf { it.isNotEmpty() }
                .also { bytes ->
                    if (bytes != null) {
                        Log.d(LogTag, "download_image success bytes=${bytes.size}")
                    }
                }
        } catch (error: Exception) {
            Log.w(LogTag, "download_image failed: ${error.message}")
            null
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Encodes content as a 1200x1200 QR code with a one-module quiet zone and medium error
     * correction, then paints set modules black and the rest white. setPixel runs 1,440,000 times,
     * which is why callers reach this only on the IO dispatcher.
     */
    private fun generateQrCodeBytes(content: String): ByteArray {
        val size = 1200
        val matrix = MultiFormatWriter().encode(
            content,
            BarcodeFormat.QR_CODE,
            size,
            size,
            mapOf(
                EncodeHintType.MARGIN to 1,
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M
            )
        )
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        for (x in 0 until size) {
            for (y in 0 until size) {
                bitmap.setPixel(
                    x,
                    y,
                    if (matrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                )
            }
        }
        return ByteArrayOutputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.toByteArray()
        }
    }

    private fun shouldWrapWithLegacyPoster(bitmap: Bitmap): Boolean {
        // Guards the division below against a zero height.
        if (bitmap.width <= 0 || bitmap.height <= 0) return false
        val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
        return ratio in 0.85f..1.15f
    }

    /**
     * Draws the QR onto a poster sized from legacy_share_bg, or 750x1623 filled with solid blue
     * when that resource fails to decode. All positions are fractions of the poster size. For
     * 750x1623, the white card spans x 56..694 and y 746..1550, and the QR is 336 px square at
     * left 207, top 932.
     */
    private fun renderLegacyPosterBytes(
        context: Context,
        qrBitmap: Bitmap
    ): ByteArray {
        val background = BitmapFactory.decodeResource(context.resources, R.drawable.legacy_share_bg)
        val titleImage = BitmapFactory.decodeResource(context.resources, R.drawable.legacy_share_title)
        val posterWidth = background?.width ?: 750
        val posterHeight = background?.height ?: 1623
        val output = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        background?.let {
            canvas.drawBitmap(
                it,
                null,
                Rect(0, 0, posterWidth, posterHeight),
                null
            )
        } ?: canvas.drawColor("#0F6FFF".toColorInt())
        // 品牌标题图水平居中，宽度为海报宽度的 72%，按原图比例缩放。
        titleImage?.let {
            val titleWidth = (posterWidth * 0.72f).toInt()
            // Height keeps the title image's aspect ratio; for example, a 600x200 title scaled to
            // 540 wide becomes 180 tall.
            val titleHeight = (it.height * (titleWidth.toFloat() / it.width)).toInt()
            val titleLeft = (posterWidth - titleWidth) / 2
            val titleTop = (posterHeight * 0.12f).toInt()
            canvas.drawBitmap(
                it,
                null,
                Rect(titleLeft, titleTop, titleLeft + titleWidth, titleTop + titleHeight),
                null
            )
        }
        val paddingHorizontal = (posterWidth * 0.075f).toInt()
        val cardTop = (posterHeight * 0.46f).toInt()
        val cardRight = posterWidth - paddingHorizontal
        val cardBottom = posterHeight - (posterHeight * 0.045f).toInt()
        val cardRect = RectF(
            paddingHorizontal.toFloat(),
            cardTop.toFloat(),
            cardRight.toFloat(),
            cardBottom.toFloat()
        )
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
        canvas.drawRoundRect(cardRect, 42f, 42f, cardPaint)

        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#333333".toColorInt()
            textSize = posterWidth * 0.052f
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        canvas.drawText("我的二维码", posterWidth / 2f, cardTop + posterHeight * 0.065f, titlePaint)

        val qrSize = (posterWidth * 0.448f).toInt()
        val qrLeft = (posterWidth - qrSize) / 2
        val qrTop = cardTop + (posterHeight * 0.115f).toInt()
        val qrRect = Rect(qrLeft, qrTop, qrLeft + qrSize, qrTop + qrSize)
        // The white square under the QR keeps transparent pixels in the source bitmap from showing
        // the card or background behind it.
        val qrBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRect(
            RectF(qrRect.left.toFloat(), qrRect.top.toFloat(), qrRect.right.toFloat(), qrRect.bottom.toFloat()),
            qrBgPaint
        )
        canvas.drawBitmap(qrBitmap, null, qrRect, null)

        // The dashed divider sits below the QR by 5.5% of poster height (about 1357 for a
        // 1623-high poster). The hint text baseline is placed a further 8% below it.
        val helperY = qrRect.bottom + posterHeight * 0.055f
        val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#E3E3E3".toColorInt()
            strokeWidth = 3f
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(14f, 10f), 0f)
        }
        canvas.drawLine(
            cardRect.left + posterWidth * 0.09f,
            helperY,
            cardRect.right - posterWidth * 0.09f,
            helperY,
            dividerPaint
        )

        val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#999999".toColorInt()
            textSize = posterWidth * 0.034f
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(
            "请扫描此二维码下载示例出行APP",
            posterWidth / 2f,
            helperY + posterHeight * 0.08f,
            hintPaint
        )
        return ByteArrayOutputStream().use { stream ->
            output.compress(Bitmap.CompressFormat.JPEG, 72, stream)
            stream.toByteArray()
        }
    }

    /**
     * Scales so the longer side becomes 150 px; for example, 1200x1200 becomes 150x150 at scale
     * 0.125, and 750x1200 becomes 93x150. Then it tries JPEG qualities 85, 75, 65, 55, 45 and 35
     * and returns the first result within 32 KB.
     */
    private fun buildWechatThumbData(imageData: ByteArray): ByteArray? {
        val original = BitmapFactory.decodeByteArray(imageData, 0, imageData.size) ?: return null
        // coerceAtLeast(1) keeps the divisor non-zero, and the same call on width and height below
        // keeps createScaledBitmap from receiving a zero dimension.
        val scale = WechatThumbSizePx.toFloat() / maxOf(original.width, original.height).coerceAtLeast(1)
        val width = (original.width * scale).toInt().coerceAtLeast(1)
        val height = (original.height * scale).toInt().coerceAtLeast(1)
        // Skips the scaling copy when the image is already exactly the target size.
        val resized = if (width != original.width || height != original.height) {
            Bitmap.createScaledBitmap(original, width, height, true)
        } else {
            original
        }
        for (quality in 85 downTo 35 step 10) {
            val bytes = ByteArrayOutputStream().use { stream ->
                resized.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                stream.toByteArray()
            }
            if (bytes.size <= WechatThumbMaxBytes) {
                return bytes
            }
        }
        return null
    }

    private fun isPngBytes(bytes: ByteArray): Boolean =
        bytes.size >= 8 &&
            bytes[0] == 0x89.toByte() &&
            bytes[1] == 0x50.toByte() &&
            bytes[2] == 0x4E.toByte() &&
            bytes[3] == 0x47.toByte()

    private fun isJpegBytes(bytes: ByteArray): Boolean =
        bytes.size >= 3 &&
            bytes[0] == 0xFF.toByte() &&
            bytes[1] == 0xD8.toByte() &&
            bytes[2] == 0xFF.toByte()

    /**
     * Result of preparePromotionShareImage. bytes holds the final image content, uri is the
     * FileProvider content URI for the cached file, and filePath is that file's absolute path.
     */
    data class PreparedPromotionShareImage(
        val bytes: ByteArray,
        val uri: Uri,
        val filePath: String
    )
}
