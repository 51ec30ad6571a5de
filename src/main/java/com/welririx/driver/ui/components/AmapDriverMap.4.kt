package com.welririx.driver.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.location.Location
import com.amap.api.maps.model.LatLng
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapMarkerTone
import java.util.Locale

/**
 * Cached by the lowercased color string, so "#FF0000" and "#ff0000" share one bitmap.
 * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
 */
private fun buildRouteArrowBitmap(accentColor: String): Bitmap {
    val cacheKey = accentColor.lowercase()
    return routeArrowBitmapCache.getOrPut(cacheKey) {
        val size = 40
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor(accentColor)
            style = Paint.Style.STROKE
            strokeWidth = 8f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F7FBFF")
            style = Paint.Style.STROKE
            strokeWidth = 4.4f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        val arrowPath = Path().apply {
            moveTo(20f, 6f)
            lineTo(31f, 18f)
            lineTo(24f, 18f)
            lineTo(24f, 32f)
            lineTo(16f, 32f)
            lineTo(16f, 18f)
            lineTo(9f, 18f)
            close()
        }
        // Order matters: the 8px accent stroke goes down first and the 4.4px light stroke over it,
        // leaving an accent border of (8 - 4.4) / 2 = 1.8px on each side of a light arrow that
        // points up.
        canvas.drawPath(arrowPath, fillPaint)
        canvas.drawPath(arrowPath, strokePaint)
        bitmap
    }
}

private fun buildOrderPreviewEndpointMarkerBitmap(
    context: Context,
    tone: DriverMapMarkerTone,
    label: String,
): Bitmap {
    val toneKey = tone.name.lowercase(Locale.ROOT)
    val sanitizedLabel = label.trim()
    // Labels that agree in their first 24 trimmed characters share one cached bitmap. The key has
    // no density, so the first context's density is the one kept for that key.
    val cacheKey = "endpoint_${toneKey}_${sanitizedLabel.take(24)}"
    return endpointMarkerBitmapCache.getOrPut(cacheKey) {
        val density = context.resources.displayMetrics.density
        val dotRadius = 12f * density
        val outerStrokeWidth = 2.2f * density
        val arrowHeight = 9f * density
        val textVerticalPadding = 7f * density
        val textHorizontalPadding = 11f * density
        val labelGap = 5f * density
        val shadowOffset = 2f * density
        val maxWidth = 132f * density

        val fillColor = orderPreviewColorInt(tone)
        // A blank label falls back to the same text that is drawn inside the dot.
        val normalizedLabel = sanitizedLabel.ifBlank { orderPreviewLabel(tone) }
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 13f * density
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        // Text may use 132dp minus 2 × 11dp padding, so 110dp, before it is cut with an ellipsis.
        val fittedLabel = fitMapMarkerLabel(normalizedLabel, textPaint, maxWidth - (textHorizontalPadding * 2f))
        val fontMetrics = textPaint.fontMetrics
        val textWidth = textPaint.measureText(fittedLabel)
        // The pill stays between 56dp and 132dp wide. At density 2, 60px of text gives 60 + 44 =
        // 104px, which is raised to the 112px minimum.
        val pillWidth = (textWidth + (textHorizontalPadding * 2f)).coerceIn(56f * density, maxWidth)
        val pillHeight = (fontMetrics.descent - fontMetrics.ascent) + (textVerticalPadding * 2f)
        // At density 1 a 56px pill gives max(56, 24 + 10) + 10 = 66px, leaving a 5px margin on
        // each side.
        val bitmapWidth = maxOf(pillWidth, dotRadius * 2f + labelGap * 2f).plus(labelGap * 2f).toInt().coerceAtLeast(1)
        // Top gap, pill, gap under the pill, dot, arrow tip, then a bottom gap that holds the 2dp
        // shadow under the tip.
        val bitmapHeight = (pillHeight + labelGap + textVerticalPadding + (dotRadius * 2f) + arrowHeight + labelGap).toInt().coerceAtLeast(1)

        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val centerX = bitmapWidth / 2f
        val pillLeft = centerX - (pillWidth / 2f)
        val pillRight = centerX + (pillWidth / 2f)
        val pillTop = labelGap
        val pillBottom = pillTop + pillHeight
        val dotCenterY = pillBottom + textVerticalPadding + dotRadius

        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(36, 17, 34, 53)
        }
        val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
        }
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
            strokeWidth = outerStrokeWidth
            strokeCap = Paint.Cap.ROUND
        }
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
        }
        val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = outerStrokeWidth
            color = Color.WHITE
        }
        val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(38, 255, 255, 255)
        }
        val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = dotRadius
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }

        canvas.drawRoundRect(
            RectF(pillLeft, pillTop + shadowOffset, pillRight, pillBottom + shadowOffset),
            dotRadius,
            dotRadius,
            shadowPaint,
        )
        canvas.drawRoundRect(
            RectF(pillLeft, pillTop, pillRight, pillBottom),
            dotRadius,
            dotRadius,
            pillPaint,
        )
        // The stem starts 1dp inside the pill and ends 1dp above the dot; its round cap adds half
        // of 2.2dp at each end to cover that gap.
        canvas.drawLine(centerX, pillBottom - density, centerX, dotCenterY - dotRadius - density, strokePaint)

        val arrowPath = Path().apply {
            // The arrow's base sits inside the dot (0.48 × radius below center), so the dot drawn
            // next hides it and only the tip shows.
            moveTo(centerX - (8f * density), dotCenterY + (dotRadius * 0.48f))
            lineTo(centerX, dotCenterY + dotRadius + arrowHeight)
            lineTo(centerX + (8f * density), dotCenterY + (dotRadius * 0.48f))
            close()
        }
        val arrowShadowPath = Path().apply {
            moveTo(centerX - (8f * density), dotCenterY + (dotRadius * 0.48f) + shadowOffset)
            lineTo(centerX, dotCenterY + dotRadius + arrowHeight + shadowOffset)
            lineTo(centerX + (8f * density), dotCenterY + (dotRadius * 0.48f) + shadowOffset)
            close()
        }
        canvas.drawCircle(centerX, dotCenterY + shadowOffset, dotRadius, shadowPaint)
        canvas.drawPath(arrowShadowPath, shadowPaint)
        canvas.drawPath(arrowPath, fillPaint)
        canvas.drawCircle(centerX, dotCenterY, dotRadius, fillPaint)
        // The ring is inset by half its stroke so it stays within dotRadius.
        canvas.drawCircle(centerX, dotCenterY, dotRadius - outerStrokeWidth / 2f, ringPaint)
        canvas.drawCircle(centerX, dotCenterY, dotRadius * 0.46f, centerPaint)
        canvas.drawText(
            fittedLabel,
            centerX,
            pillTop + textVerticalPadding - fontMetrics.ascent,
            textPaint,
        )
        val glyphMetrics = iconPaint.fontMetrics
        // Subtracting the mean of ascent and descent centers the glyph vertically on the dot.
        val glyphBaseline = dotCenterY - ((glyphMetrics.ascent + glyphMetrics.descent) / 2f)
        canvas.drawText(orderPreviewLabel(tone), centerX, glyphBaseline, iconPaint)
        bitmap
    }
}

private fun fitMapMarkerLabel(
    label: String,
    paint: Paint,
    maxWidth: Float,
): String {
    val normalized = label.trim()
    // Blank labels and labels that already fit come back trimmed but otherwise unchanged.
    if (normalized.isBlank() || paint.measureText(normalized) <= maxWidth) {
        return normalized
    }
    for (length in normalized.length downTo 2) {
        val candidate = normalized.take(length) + "…"
        if (paint.measureText(candidate) <= maxWidth) {
            return candidate
        }
    }
    // Even two characters plus an ellipsis do not fit, so only the ellipsis is shown.
    return "…"
}

private fun buildOrderPreviewDriverDotBitmap(context: Context): Bitmap {
    // One fixed key, so every call returns the first bitmap built, whatever the context.
    return driverDotBitmapCache.getOrPut("driver_preview") {
        val density = context.resources.displayMetrics.density
        val outerRadius = 10f * density
        val innerRadius = 6.5f * density
        val coreRadius = 3.2f * density
        val haloRadius = 16f * density
        // (16 + 6) × 2 = 44dp square, so 132px at density 3. This leaves 6dp of margin around the
        // halo.
        val size = (((haloRadius + (6f * density)) * 2f)).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val center = size / 2f

        val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(46, 47, 128, 255)
        }
        val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
        val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#2F80FF")
        }
        val corePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }

        canvas.drawCircle(center, center, haloRadius, haloPaint)
        canvas.drawCircle(center, center, outerRadius, outerPaint)
        canvas.drawCircle(center, center, innerRadius, innerPaint)
        canvas.drawCircle(center, center, coreRadius, corePaint)
        bitmap
    }
}

private fun buildDriverBadgeBitmap(context: Context, label: String): Bitmap {
    // Blank labels fall back to a fixed default label and share its cache entry.
    val normalizedLabel = label.trim().ifBlank { "司机" }
    val cacheKey = "driver_badge:$normalizedLabel"
    // This shares the cache with the driver dot; the "driver_badge:" prefix keeps its keys apart
    // from "driver_preview".
    return driverDotBitmapCache.getOrPut(cacheKey) {
        val density = context.resources.displayMetrics.density
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        val horizontalPadding = 8f * density
        val verticalPadding = 5f * density
        val pillRadius = 10f * density
        val stemHeight = 6f * density
        val markerRadius = 3f * density
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            // Only the text follows the user's font scale through scaledDensity. Paddings use
            // density, and neither value is part of the cache key.
            textSize = 11f * scaledDensity
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val textWidth = textPaint.measureText(normalizedLabel)
        val fontMetrics = textPaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        val pillWidth = textWidth + (horizontalPadding * 2f)
        val pillHeight = textHeight + (verticalPadding * 2f)
        // The side margin reuses verticalPadding: 5dp on each side.
        val bitmapWidth = maxOf(pillWidth, pillRadius * 2f).plus(verticalPadding * 2f).toInt().coerceAtLeast(1)
        val bitmapHeight = (pillHeight + verticalPadding + stemHeight + (pillRadius * 2f) + verticalPadding).toInt().coerceAtLeast(1)

        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val centerX = bitmapWidth / 2f
        val pillLeft = centerX - (pillWidth / 2f)
        val pillRight = centerX + (pillWidth / 2f)
        val pillTop = verticalPadding
        val pillBottom = pillTop + pillHeight
        val markerCenterY = pillBottom + stemHeight + pillRadius

        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(30, 16, 35, 58)
        }
        val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1B5FD2")
        }
        val dotHaloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(42, 27, 95, 210)
        }
        val dotCorePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
        val dotRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1B5FD2")
        }
        val stemPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1B5FD2")
            strokeWidth = 2f * density
            strokeCap = Paint.Cap.ROUND
        }

        canvas.drawRoundRect(
            RectF(pillLeft, pillTop + density, pillRight, pillBottom + density),
            pillRadius,
            pillRadius,
            shadowPaint,
        )
        canvas.drawRoundRect(
            RectF(pillLeft, pillTop, pillRight, pillBottom),
            pillRadius,
            pillRadius,
            pillPaint,
        )
        canvas.drawLine(
            centerX,
            pillBottom - density,
            centerX,
            markerCenterY - stemHeight - density * 1.5f,
            stemPaint,
        )
        canvas.drawCircle(centerX, markerCenterY, pillRadius, dotHaloPaint)
        // The white disc is twice the size of the blue dot drawn over it, which leaves a white
        // ring.
        canvas.drawCircle(centerX, markerCenterY, markerRadius * 2f, dotCorePaint)
        canvas.drawCircle(centerX, markerCenterY, markerRadius, dotRingPaint)
        canvas.drawText(
            normalizedLabel,
            centerX,
            pillTop + verticalPadding - fontMetrics.ascent,
            textPaint,
        )
        bitmap
    }
}

private fun interpolateLatLng(
    start: LatLng,
    end: LatLng,
    fraction: Float,
): LatLng {
    // This is plain linear blending of degrees with no clamping: fraction 0.25 gives a point a
    // quarter of the way along, and a value outside 0..1 extrapolates.
    return LatLng(
        start.latitude + ((end.latitude - start.latitude) * fraction),
        start.longitude + ((end.longitude - start.longitude) * fraction),
    )
}

private fun distanceMeters(start: LatLng, end: LatLng): Float {
    val result = FloatArray(1)
    Location.distanceBetween(
        start.latitude,
        start.longitude,
        end.latitude,
        end.longitude,
        result,
    )
    // distanceBetween writes meters into result[0]. The array always has one slot, so the 0f
    // fallback is never used.
    return result.firstOrNull() ?: 0f
}

private fun bearingDegrees(start: LatLng, end: LatLng): Float {
    val startLocation = Location("route_start").apply {
        latitude = start.latitude
        longitude = start.longitude
    }
    val endLocation = Location("route_end").apply {
        latitude = end.latitude
        longitude = end.longitude
    }
    // Degrees east of true north, in the range -180..180. The provider names are only labels.
    return startLocation.bearingTo(endLocation)
}

private fun resolveNavigationBearing(
    currentCoordinate: DriverMapCoordinate,
    routePoints: List<DriverMapCoordinate>,
    driverPathPoints: List<DriverMapCoordinate>,
): Float? {
    // The last two recorded driver points take priority over the planned route.
    if (driverPathPoints.size >= 2) {
        val previous = driverPathPoints[driverPathPoints.lastIndex - 1]
        val latest = driverPathPoints.last()
        return bearingDegrees(
            LatLng(previous.latitude, previous.longitude),
            LatLng(latest.latitude, latest.longitude),
        )
    }
    if (routePoints.size < 2) {
        return null
    }

    val current = LatLng(currentCoordinate.latitude, currentCoordinate.longitude)
    // Scans every route point, so the cost grows linearly with the route length.
    val nearestIndex = routePoints.indices.minByOrNull { index ->
        distanceMeters(
            current,
            LatLng(routePoints[index].latitude, routePoints[index].longitude),
        )
    } ?: return null

    // Aim at the first route point past the nearest one that is at least 12 m away.
    val lookAheadTarget =
        routePoints.drop(nearestIndex + 1)
            .firstOrNull { point ->
                distanceMeters(current, LatLng(point.latitude, point.longitude)) >= 12f
            }
            ?: routePoints.getOrNull(nearestIndex + 1)
            ?: routePoints.lastOrNull()
            ?: return null

    // When the nearest point is the last one, the target is that same point.
    return bearingDegrees(
        current,
        LatLng(lookAheadTarget.latitude, lookAheadTarget.longitude),
    )
}
