/*
 * Keeps each order's mileage points as one JSON object per line in a per-order file under app
 * storage, and rebuilds them as a snapshot. newSnapshot starts a session with a random id, append
 * numbers and totals drafts from the snapshot, writes them, and returns an extended snapshot, and
 * load restores the newest session. Numbering and totals carry on only when each append gets the
 * snapshot returned by the previous one. All public methods synchronize on the store instance.
 */
package com.welririx.driver.data.location

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.UUID
import org.json.JSONObject

class MileageLedgerStore(context: Context) {
    private val ledgerDirectory = File(context.applicationContext.filesDir, "mileage-ledger-v1")

    @Synchronized
    fun load(orderNo: String): MileageLedgerSnapshot? {
        val file = ledgerFile(orderNo)
        // A missing file gives null, as does a file with no readable line for this order.
        if (!file.isFile) return null
        val points = file.useLines { lines ->
            lines
                .filter { it.isNotBlank() }
                .mapNotNull { line ->
                    runCatching { pointFromJson(JSONObject(line)) }
                        .getOrNull()
                        ?.takeIf { it.orderNo == orderNo }
                }
                .toList()
        }
        // Only the session of the last line in the file, the most recently appended, is restored.
        val sessionId = points.lastOrNull()?.sessionId ?: return null
        val sessionPoints = points.filter { it.sessionId == sessionId }.sortedBy { it.pointIndex }
        return MileageLedgerSnapshot(orderNo = orderNo, sessionId = sessionId, points = sessionPoints)
    }

    @Synchronized
    fun newSnapshot(orderNo: String): MileageLedgerSnapshot {
        return MileageLedgerSnapshot(orderNo = orderNo, sessionId = UUID.randomUUID().toString())
    }

    @Synchronized
    fun append(snapshot: MileageLedgerSnapshot, drafts: List<MileageLedgerPointDraft>): Pair<MileageLedgerSnapshot, List<MileageLedgerPoint>> {
        // Empty input writes nothing and hands back the same snapshot.
        if (drafts.isEmpty()) return snapshot to emptyList()
        var nextIndex = snapshot.nextPointIndex
        var cumulative = snapshot.totalMeters
        val points = drafts.map { draft ->
            val delta = if (draft.deltaMeters.isFinite()) draft.deltaMeters else 0.0
            // The running total is clamped, not the delta: total 5.0 plus delta -8.0 stores
            // deltaMeters -8.0 and totalMeters 0.0.
            cumulative = (cumulative + delta).coerceAtLeast(0.0)
            MileageLedgerPoint(
                orderNo = snapshot.orderNo,
                sessionId = snapshot.sessionId,
                pointIndex = nextIndex++,
                algorithmVersion = 1,
                coordinate = draft.coordinate,
                rawCoordinate = draft.rawCoordinate,
                timestampEpochMillis = draft.timestampEpochMillis,
                receivedAtEpochMillis = draft.receivedAtEpochMillis,
                accuracyMeters = draft.accuracyMeters,
                speedKmh = draft.speedKmh,
                deltaMeters = delta,
                totalMeters = cumulative,
                pointType = draft.pointType,
                locType = draft.locType,
                isAnchor = draft.isAnchor,
                isGapBoundary = draft.isGapBoundary,
                isCompensated = draft.isCompensated,
                reason = draft.reason,
            )
        }

        ledgerDirectory.mkdirs()
        val payload = points.joinToString(separator = "\n", postfix = "\n") { point ->
            pointToJson(point).toString()
        }.toByteArray(Charsets.UTF_8)
        // The second argument opens the file in append mode, so earlier lines are kept.
        FileOutputStream(ledgerFile(snapshot.orderNo), true).use { stream ->
            stream.write(payload)
            stream.flush()
            // The bytes are forced to storage before the extended snapshot is returned.
            stream.fd.sync()
        }
        return snapshot.copy(points = snapshot.points + points) to points
    }

    // File name is the SHA-256 hex digest of the order number.
    private fun ledgerFile(orderNo: String): File {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(orderNo.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, giving a 64-character name.
        val stableName = digest.joinToString(separator = "") { "%02x".format(it) }
        return File(ledgerDirectory, "$stableName.jsonl")
    }
}
