package com.welririx.driver.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color as AndroidColor
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.NavigateArrowOptions
import com.amap.api.maps.model.PolylineOptions
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.app.DriverMapLiveMarkerTone
import com.welririx.driver.app.DriverMapPreviewStyle
import com.welririx.driver.app.resolvedDisplayTone
import kotlin.math.max

// Roughly 111,320 meters per degree of latitude.
private fun DriverMapCoordinate.shiftedSouthByMeters(meters: Double): DriverMapCoordinate {
    // Lowering latitude moves the point south. For example, 50 m shifts it by about 0.000449
    // degrees.
    return copy(latitude = latitude - (meters / 111_320.0))
}

private fun configureMapLocationLayer(
    map: AMap,
    hasLocationPermission: Boolean,
    showSystemLocationLayer: Boolean,
) {
    // The location layer is shown only when permission is granted and the caller asks for it.
    val enabled = hasLocationPermission && showSystemLocationLayer
    try {
        map.myLocationStyle = MyLocationStyle()
            .myLocationType(0)
            .showMyLocation(enabled)
            .interval(2_000L)
        map.isMyLocationEnabled = enabled
    } catch (e: SecurityException) {
        map.isMyLocationEnabled = false
    }
}

private fun buildLiveMarkerBitmap(
    context: Context,
    marker: DriverMapLiveMarker,
): Bitmap {
    val cardColor = marker.cardColorInt()
    val label = marker.title
    val summary = marker.summary
    // A null driverId becomes an empty segment of the key. Cached bitmaps are returned as-is to
    // every later caller with the same key.
    val cacheKey = listOf(marker.driverId?.toString().orEmpty(), label, summary, marker.tone.name).joinToString("|")
    liveMarkerBitmapCache[cacheKey]?.let { return it }

    val density = context.resources.displayMetrics.density
    val horizontalPadding = 12f * density
    val verticalPadding = 9f * density
    val cardRadius = 14f * density
    val arrowHeight = 8f * density
    val dotRadius = 7f * density
    val shadowOffset = 2f * density
    val marginPx = 4f * density

    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AndroidColor.WHITE
        textSize = 13f * density
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textAlign = Paint.Align.LEFT
    }
    val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cardColor
    }
    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AndroidColor.argb(26, 28, 16, 16)
    }
    val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cardColor
    }
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = shadowOffset
        color = AndroidColor.WHITE
    }

    // The fallback is applied before measuring, so the card width matches the text actually drawn.
    val safeLabel = label.ifBlank { "附近司机" }
    val labelWidth = textPaint.measureText(safeLabel)
    // Cards are at least 92dp wide. At density 2 that is 184 px, giving a 200 px bitmap once the
    // 4dp margins are added.
    val cardWidth = maxOf(92f * density, labelWidth + (horizontalPadding * 2f))
    val metrics = textPaint.fontMetrics
    val cardHeight = (metrics.descent - metrics.ascent) + (verticalPadding * 2f)
    val bitmapWidth = (cardWidth + marginPx * 2f).toInt().coerceAtLeast(1)
    // Vertical layout from top to bottom: margin, card, arrow, dot diameter, margin. Both sizes
    // are clamped to 1 because createBitmap rejects zero dimensions.
    val bitmapHeight = (cardHeight + arrowHeight + dotRadius * 2f + marginPx * 2f).toInt().coerceAtLeast(1)

    val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val left = marginPx
    val top = marginPx
    val right = left + cardWidth
    val bottom = top + cardHeight
    // The margins are symmetric, so the bitmap centre is also the card centre, where the arrow and
    // dot line up.
    val centerX = bitmapWidth / 2f

    val cardRect = RectF(left, top, right, bottom)
    val shadowRect = RectF(left, top + shadowOffset, right, bottom + shadowOffset)
    // Shadows are drawn first and offset 2dp down, so the card covers all of the shadow except its
    // lower edge.
    canvas.drawRoundRect(shadowRect, cardRadius, cardRadius, shadowPaint)
    canvas.drawRoundRect(cardRect, cardRadius, cardRadius, cardPaint)

    val arrowPath = Path().apply {
        // The arrow starts 0.5dp inside the card so no gap shows between the card and the arrow.
        moveTo(centerX - cardRadius / 2f, bottom - 0.5f * density)
        lineTo(centerX, bottom + arrowHeight)
        lineTo(centerX + cardRadius / 2f, bottom - 0.5f * density)
        close()
    }
    val shadowArrowPath = Path().apply {
        moveTo(centerX - cardRadius / 2f, bottom - 0.5f * density + shadowOffset)
        lineTo(centerX, bottom + arrowHeight + shadowOffset)
        lineTo(centerX + cardRadius / 2f, bottom - 0.5f * density + shadowOffset)
        close()
    }
    canvas.drawPath(shadowArrowPath, shadowPaint)
    canvas.drawPath(arrowPath, cardPaint)

    val textX = left + (cardWidth - labelWidth) / 2f
    // Ascent is negative, so this baseline puts the top of the text exactly verticalPadding below
    // the card top.
    val textY = top + verticalPadding - metrics.ascent
    canvas.drawText(safeLabel, textX, textY, textPaint)

    val dotY = bottom + arrowHeight + dotRadius
    canvas.drawCircle(centerX, dotY, dotRadius, dotPaint)
    // The white ring is inset by 1dp with a 2dp stroke, so it stays inside the dot's edge.
    canvas.drawCircle(centerX, dotY, dotRadius - 1f * density, strokePaint)

    liveMarkerBitmapCache[cacheKey] = bitmap
    return bitmap
}

private fun DriverMapLiveMarker.cardColorInt(): Int {
    return when (resolvedDisplayTone()) {
        DriverMapLiveMarkerTone.Listening -> AndroidColor.parseColor("#269C55")
        DriverMapLiveMarkerTone.Busy -> AndroidColor.parseColor("#D64B43")
        DriverMapLiveMarkerTone.OnDuty -> AndroidColor.parseColor("#269C55")
        DriverMapLiveMarkerTone.Offline -> AndroidColor.parseColor("#7F8A96")
        DriverMapLiveMarkerTone.Self -> AndroidColor.parseColor("#2F80ED")
    }
}

private fun shouldMoveCamera(
    cameraState: DriverMapCameraState,
    mode: DriverMapCameraMode,
    signature: String,
    focusCoordinate: DriverMapCoordinate? = null,
    movementThresholdMeters: Float = 0f,
    forceMove: Boolean = false,
    autoCameraLockedByGesture: Boolean = false,
): Boolean {
    // A gesture lock blocks automatic moves and leaves the saved state untouched. Only forceMove
    // overrides it.
    if (autoCameraLockedByGesture && !forceMove) return false
    // With the default threshold of 0, any non-null focus counts as changed, because a distance is
    // always >= 0.
    val changed = cameraState.lastMode != mode ||
        cameraState.lastSignature != signature ||
        cameraState.lastFocusCoordinate.let { previousFocus ->
            when {
                // A missing focus never counts as a change by itself, but a move still stores null
                // as the last focus.
                focusCoordinate == null -> false
                previousFocus == null -> true
                else -> distanceBetweenMeters(previousFocus, focusCoordinate) >= movementThresholdMeters
            }
        }
    // State is only recorded when a move is reported, so the threshold is measured from the last
    // focus the camera moved to, not the last one seen. Small drifts add up until they cross it.
    if (forceMove || changed) {
        cameraState.lastMode = mode
        cameraState.lastSignature = signature
        cameraState.lastFocusCoordinate = focusCoordinate
        return true
    }
    return false
}

/**
 * Three stacked lines form a pale halo, a white casing and a blue core. Rising zIndex keeps the
 * narrower lines on top.
 */
private fun renderOrderPreviewRoute(map: AMap, points: List<LatLng>) {
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(24f)
            .color(AndroidColor.parseColor("#D8E9FF"))
            .transparency(0.08f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(1f),
    )
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(16f)
            .color(AndroidColor.parseColor("#FFFFFF"))
            .transparency(0f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(1.8f),
    )
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(8f)
            .color(AndroidColor.parseColor("#2F80FF"))
            .transparency(0f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(2.4f),
    )
}

/**
 * These lines sit above the preview route's lowest layers, with the navigate arrow and arrow
 * markers drawn above all of them.
 */
private fun renderServiceTrackRoute(map: AMap, points: List<LatLng>) {
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(28f)
            .color(AndroidColor.parseColor("#A9CFFF"))
            .transparency(0.18f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(2.0f),
    )
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(18f)
            .color(AndroidColor.parseColor("#FFFFFF"))
            .transparency(0f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(2.4f),
    )
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(10f)
            .color(AndroidColor.parseColor("#176BFF"))
            .transparency(0f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(2.8f),
    )
    map.addNavigateArrow(
        NavigateArrowOptions()
            .addAll(points)
            .width(15f)
            .topColor(AndroidColor.parseColor("#176BFF"))
            .sideColor(AndroidColor.parseColor("#0D4FB8"))
            .set3DModel(false)
            .zIndex(3f),
    )
    addDirectionalArrowMarkers(
        map = map,
        points = points,
        accentColor = "#176BFF",
        spacingMeters = resolveRouteArrowSpacingMeters(points),
        zIndex = 3.4f,
    )
}

private fun moveCameraToSceneBounds(
    context: Context,
    map: AMap,
    bounds: LatLngBounds,
    previewStyle: DriverMapPreviewStyle,
    boundsPaddingPx: Int? = null,
) {
    // An explicit padding overrides any style-based padding. Negative values are clamped to 0.
    if (boundsPaddingPx != null) {
        map.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds,
                boundsPaddingPx.coerceAtLeast(0),
            ),
        )
        return
    }

    if (previewStyle != DriverMapPreviewStyle.AmapOrderPreview) {
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120))
        return
    }

    val density = context.resources.displayMetrics.density
    val sidePaddingPx = (28f * density).toInt()
    val topPaddingPx = (96f * density).toInt()
    // At density 3 these are 84, 288 and 660 px, leaving the most room at the bottom.
    val bottomPaddingPx = (220f * density).toInt()

    map.moveCamera(
        CameraUpdateFactory.newLatLngBoundsRect(
            bounds,
            sidePaddingPx,
            sidePaddingPx,
            topPaddingPx,
            bottomPaddingPx,
        ),
    )
}

private fun addDirectionalArrowMarkers(
    map: AMap,
    points: List<LatLng>,
    accentColor: String,
    spacingMeters: Float,
    zIndex: Float,
) {
    val samples = buildDirectionalArrowSamples(points, spacingMeters).limitRouteArrowSamples()
    if (samples.isEmpty()) return
    // A single icon is shared by all arrow markers, and it is not built when there are no samples.
    val icon = BitmapDescriptorFactory.fromBitmap(buildRouteArrowBitmap(accentColor))
    samples.forEach { sample ->
        map.addMarker(
            MarkerOptions()
                .position(sample.position)
                .anchor(0.5f, 0.5f)
                .rotateAngle(sample.rotationDegrees)
                .zIndex(zIndex)
                .icon(icon),
        )
    }
}

private fun buildDirectionalArrowSamples(
    points: List<LatLng>,
    spacingMeters: Float,
): List<DirectionalArrowSample> {
    if (points.size < 2) return emptyList()

    val samples = mutableListOf<DirectionalArrowSample>()
    var traversedMeters = 0f
    // The first arrow sits half a spacing in, so arrows are centred in each spacing interval. With
    // 160 m spacing they fall at 80 m, 240 m and so on.
    var nextSampleAt = spacingMeters * 0.5f
    var longestSample: DirectionalArrowSample? = null
    var longestSegmentMeters = 0f

    points.zipWithNext().forEach { (start, end) ->
        val segmentMeters = distanceMeters(start, end)
        // Segments under 6 m get no arrow and are not added to traversedMeters, so arrow spacing
        // is measured only along the longer segments.
        if (segmentMeters < 6f) return@forEach

        val rotationDegrees = bearingDegrees(start, end)
        if (segmentMeters > longestSegmentMeters) {
            longestSegmentMeters = segmentMeters
            longestSample = DirectionalArrowSample(
                position = interpolateLatLng(start, end, 0.5f),
                rotationDegrees = rotationDegrees,
            )
        }

        val segmentEndAt = traversedMeters + segmentMeters
        // A segment longer than the spacing can hold several arrows, so this loops until the next
        // arrow position lies beyond the segment end.
        while (segmentEndAt >= nextSampleAt) {
            val fraction = ((nextSampleAt - traversedMeters) / segmentMeters).coerceIn(0f, 1f)
            samples += DirectionalArrowSample(
                position = interpolateLatLng(start, end, fraction),
                rotationDegrees = rotationDegrees,
            )
            nextSampleAt += spacingMeters
        }
        traversedMeters = segmentEndAt
    }

    // Short routes fall back to a single arrow on the longest segment.
    if (samples.isEmpty()) {
        // Stays empty when every segment is under 6 m.
        return listOfNotNull(longestSample)
    }
    return samples
}

private fun resolveRouteArrowSpacingMeters(points: List<LatLng>): Float {
    val totalMeters = points.zipWithNext().sumOf { (start, end) ->
        distanceMeters(start, end).toDouble()
    }.toFloat()
    if (totalMeters <= 0f) return 160f
    // For example, a 12,000 m route gets 250 m spacing. Routes under 7,680 m keep the 160 m floor.
    // Dividing by 48 keeps long routes near MaxRouteArrowMarkers.
    return max(160f, totalMeters / 48f)
}

// Picks evenly spaced samples so that at most MaxRouteArrowMarkers arrows are drawn.
private fun List<DirectionalArrowSample>.limitRouteArrowSamples(): List<DirectionalArrowSample> {
    if (size <= MaxRouteArrowMarkers) return this
    val lastIndex = lastIndex
    // For example, 100 samples give a step of about 2.1, keeping index 0 and roughly every second
    // sample after it.
    val step = lastIndex.toDouble() / (MaxRouteArrowMarkers - 1).toDouble()
    return List(MaxRouteArrowMarkers) { index ->
        this[(index * step).toInt().coerceIn(0, lastIndex)]
    }
}

private const val MaxRouteArrowMarkers = 48
