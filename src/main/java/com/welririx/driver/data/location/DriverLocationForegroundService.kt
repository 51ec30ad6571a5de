/*
 * Runs an Android foreground service that keeps location tracking alive while a logged-in driver
 * is listening online or serving an order, feeding each fresh fix into the mileage ledger and the
 * backend. Start and refresh intents restore account, active order and meter state from the stored
 * session, check permissions and app visibility, promote to foreground with a notification and a
 * partial wake lock, then start the tracker every 4 s with an order or 8 s without. Each fresh
 * callback is metered, persisted and uploaded on an IO coroutine under one mutex, so the shared
 * current* fields change one snapshot at a time. A main-looper watchdog re-arms every 15 s and
 * restarts the tracker when fix health or progress stalls; the stop paths cancel it first, then
 * the tracker, wake lock and foreground state.
 */
package com.welririx.driver.data.location

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverPrivacyConsent
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.RestoredAppSession
import com.welririx.driver.app.adjust
import com.welririx.driver.app.computeOperationalOnlineTodayMillis
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.app.isNewerSnapshotThan
import com.welririx.driver.app.materializeWaitingSnapshot
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.RoomRuntimeSyncRepairQueueStorage
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTaskType
import com.welririx.driver.data.backend.drainRuntimeTrackRepairQueue
import com.welririx.driver.data.backend.uploadRuntimeTrackPointWithRecovery
import com.welririx.driver.data.foreground.DriverForegroundServiceStartDecision
import com.welririx.driver.data.foreground.isAppProcessVisible
import com.welririx.driver.data.foreground.resolveLocationServiceStartDecision
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val LOCATION_INPUT_MAX_AGE_MILLIS = 30_000L

private const val LOCATION_SERVICE_LOG_TAG = "DriverLocationFgService"

private const val LOCATION_CHANNEL_NAME = "后台定位"

private const val LOCATION_NOTIFICATION_ID = 20032

private const val LOCATION_WATCHDOG_INTERVAL_MILLIS = 15_000L

class DriverLocationForegroundService : Service() {

    private val locationTracker by lazy { DriverLocationTracker(this) }
    private val environment: AppEnvironment by lazy { DriverEnvironmentProvider.current() }
    private val backendRepository by lazy { LegacyDriverBackendRepository(environment) }
    /**
     * Queue of pending track-point repair tasks; its snapshot is counted before and after each
     * drain for logging.
     */
    private val runtimeSyncRepairRepository by lazy {
        RuntimeSyncRepairQueueRepository(RoomRuntimeSyncRepairQueueStorage(this))
    }
    /**
     * SupervisorJob keeps one failed snapshot job from cancelling the others; the scope is
     * cancelled only in onDestroy.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serializes processSuccessfulSnapshot, which reads and replaces currentOrder, currentSession
     * and currentMeterState.
     */
    private val snapshotProcessingMutex = Mutex()
    /**
     * Main-looper handler for both the periodic watchdog and posted tracker restarts; clearing it
     * with null drops both kinds.
     */
    private val watchdogHandler = Handler(Looper.getMainLooper())
    /**
     * Fed each fresh fix during an order; a true result from observe triggers a tracker restart.
     */
    private val locationProgressWatchdog = LocationProgressWatchdog()
    /**
     * Fed every callback and reset at each tracker start or restart; the 15 s watchdog asks it for
     * a restart reason.
     */
    private val locationFixHealthMonitor = LocationFixHealthMonitor()
    /**
     * Set only after startForeground succeeds; the start decision and both stop paths read it.
     */
    private var isForegroundStarted: Boolean = false
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * In-memory copies of the stored session, rewritten by restoreServiceContext on each start and
     * advanced per processed snapshot.
     */
    private var currentSession: RestoredAppSession? = null
    private var currentAccount: DriverAccount? = null
    private var currentOrder: ActiveServiceOrder? = null
    /**
     * True only when an online start time exists and no order matched; it selects the listening
     * upload path.
     */
    private var currentIsListening: Boolean = false
    private var currentMeterState: ServiceAutoMeterState = ServiceAutoMeterState()

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before startForeground posts a notification on it on Android 8.0
        // and later.
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without privacy consent every action, a redelivered start included, tears the service
        // down and asks not to be restarted.
        if (!DriverPrivacyConsent.isAccepted(this)) {
            handleStop()
            return START_NOT_STICKY
        }
        return when (intent?.action) {
            ACTION_STOP -> {
                handleStop()
                START_NOT_STICKY
            }

            // A refresh is always treated as coming from the visible app, so the start decision
            // runs as if the process were in the foreground.
            ACTION_REFRESH -> {
                val orderNo = intent?.getStringExtra(EXTRA_ORDER_NO).orEmpty()
                Log.i("DriverLocationFgService", "foreground resume refresh order=$orderNo")
                if (handleStart(
                        orderNo = intent?.getStringExtra(EXTRA_ORDER_NO).orEmpty(),
                        startedFromVisibleApp = true
                    )
                ) {
                    // Asks the system to redeliver this intent if the process is killed, so the
                    // same order filter is reapplied on restart.
                    START_REDELIVER_INTENT
                } else {
                    START_NOT_STICKY
                }
            }

            // Visibility comes from the extra set at request time, and handleStart ORs it with the
            // visibility seen now.
            ACTION_START -> {
                if (handleStart(
                        orderNo = intent?.getStringExtra(EXTRA_ORDER_NO).orEmpty(),
                        startedFromVisibleApp = intent?.getBooleanExtra(EXTRA_STARTED_FROM_VISIBLE_APP, false) == true
                    )
                ) {
                    START_REDELIVER_INTENT
                } else {
                    START_NOT_STICKY
                }
            }

            // A null intent carries no order filter, so restoreServiceContext accepts whatever
            // active order the stored session holds.
            null -> {
                if (handleStart(orderNo = "", startedFromVisibleApp = false)) {
                    START_REDELIVER_INTENT
                } else {
                    START_NOT_STICKY
                }
            }

            else -> START_NOT_STICKY
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Only with a logged-in driver who is serving or listening, and both location permissions
        // granted, does removing the task request a fresh start for the current order.
        if (currentAccount != null && (currentOrder != null || currentIsListening)) {
            if (hasLocationPermission(this) && hasBackgroundLocationPermission(this)) {
                Log.i(
                    "DriverLocationFgService",
                    "task removed, keep location service alive order=${currentOrder?.orderNo.orEmpty()}"
                )
                // startService repeats the permission and visibility check and can be refused by
                // the system; failures are only logged.
                runCatching {
                    Companion.startService(this, orderNo = currentOrder?.orderNo.orEmpty())
                }.onFailure { throwable ->
                    Log.w("DriverLocationFgService", "task removed service restart failed", throwable)
                }
            }
        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        // Callbacks are cleared first so no pending watchdog tick restarts the tracker after it is
        // destroyed; cancelling the scope then abandons queued snapshot processing.
        watchdogHandler.removeCallbacksAndMessages(null)
        locationTracker.destroy()
        locationProgressWatchdog.reset()
        serviceScope.cancel()
        releaseWakeLock()
        super.onDestroy()
    }

    private fun handleStart(orderNo: String, startedFromVisibleApp: Boolean): Boolean {
        // Returns the order only when a logged-in account exists; currentAccount is set as a side
        // effect and decides whether to continue.
        val activeOrder = restoreServiceContext(orderNo)
        if (currentAccount == null) {
            handleStop()
            return false
        }
        // Unlike the companion's pre-check, this one also passes isForegroundStarted.
        val startDecision = resolveLocationServiceStartDecision(
            foregroundLocationPermissionGranted = hasLocationPermission(this),
            backgroundLocationPermissionGranted = hasBackgroundLocationPermission(this),
            appProcessVisible = startedFromVisibleApp || isAppProcessVisible(),
            serviceAlreadyForeground = isForegroundStarted
        )
        // Only the two rejection decisions stop here; every other decision continues to foreground
        // promotion.
        when (startDecision) {
            DriverForegroundServiceStartDecision.MissingRuntimePermission -> {
                Log.w("DriverLocationFgService", "location service blocked: foreground permission missing")
                // Rejections are published on the snapshot bus so listeners can show the cause.
                DriverLocationSnapshotBus.publish(
                    DriverLocationSnapshot.permissionMissing("定位权限未开启，请在创建订单时授权。")
                )
                stopRejectedStart()
                return false
            }

            DriverForegroundServiceStartDecision.BackgroundRestricted -> {
                Log.w("DriverLocationFgService", "location service background restart skipped")
                DriverLocationSnapshotBus.publish(DriverLocationSnapshot.backgroundRestricted())
                stopRejectedStart()
                return false
            }

            else -> Unit
        }
        // The wake-lock tag carries the order number, or online when listening; acquireWakeLock
        // skips when a lock is held, so a repeated start keeps the first tag.
        acquireWakeLock(if (orderNo.isNotBlank()) orderNo else "online")
        try {
            // On newer Android versions startForeground can throw when promotion is not allowed;
            // the catch publishes a message and runs the full stop.
            startForeground(
                NOTIFICATION_ID,
                buildNotification(
                    orderNo = orderNo,
                    contentText = if (activeOrder != null) "后台定位持续运行中" else "上线状态持续运行中"
                )
            )
            isForegroundStarted = true
        } catch (throwable: RuntimeException) {
            Log.e("DriverLocationFgService", "location foreground promotion rejected", throwable)
            DriverLocationSnapshotBus.publish(
                DriverLocationSnapshot.permissionMissing("系统限制了后台定位，本次已安全停止。")
            )
            stopRejectedStart()
            return false
        }
        // Example: with an active order the tracker polls every 4 000 ms, while listening only
        // every 8 000 ms; restartLocationTracker uses the same rule.
        val intervalMs = if (activeOrder != null) 4_000L else 8_000L
        val onSnapshot: (DriverLocationSnapshot) -> Unit = this::onLocationSnapshot
        // Health timing starts now, so the watchdog's first check does not count time before this
        // start.
        locationFixHealthMonitor.reset(SystemClock.elapsedRealtime())
        locationProgressWatchdog.reset()
        locationTracker.start(
            intervalMillis = intervalMs,
            onSnapshotChanged = onSnapshot
        )
        // Scheduling clears earlier callbacks, so repeated starts leave only one pending tick.
        scheduleLocationWatchdog()
        return true
    }

    /**
     * Undoes whatever handleStart had reached: watchdog, tracker, wake lock, foreground
     * notification, then the service itself.
     */
    private fun stopRejectedStart() {
        watchdogHandler.removeCallbacksAndMessages(null)
        locationTracker.stop()
        locationProgressWatchdog.reset()
        releaseWakeLock()
        // stopForeground runs only if promotion succeeded; STOP_FOREGROUND_REMOVE also removes the
        // notification.
        if (isForegroundStarted) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            isForegroundStarted = false
        }
        stopSelf()
    }

    private fun onLocationSnapshot(snapshot: DriverLocationSnapshot) {
        // The health monitor sees every callback, but only fresh metering-eligible fixes reach the
        // ledger and the uploads.
        val nowElapsedMs = SystemClock.elapsedRealtime()
        val meteringSnapshot =
            snapshot.isMeteringEligible && isFreshLocationSnapshot(snapshot)
        locationFixHealthMonitor.observeCallback(
            nowElapsedMillis = nowElapsedMs,
            isFreshMeteringFix = meteringSnapshot
        )
        // Rejected callbacks are logged with either their age or their status, cached flag and
        // error code, then dropped.
        if (!meteringSnapshot) {
            val ageMillis = locationSnapshotAgeMillis(snapshot)
            if (snapshot.isMeteringEligible) {
                Log.w(
                    "DriverLocationFgService",
                    "ignore stale location callback age=${ageMillis}ms"
                )
            } else {
                Log.w(
                    "DriverLocationFgService",
                    "ignore non-metering location callback status=${snapshot.status} cached=${snapshot.isCachedFallback} code=${snapshot.errorCode ?: 0}"
                )
            }
            return
        }
        val coordinate = snapshot.coordinate
        // Stagnation is checked only during an order; background risk is true when the process is
        // hidden or the screen is off.
        if (currentOrder != null && coordinate != null) {
            val isAppInBackground = !(isAppProcessVisible() && isScreenInteractive())
            val shouldRestart = locationProgressWatchdog.observe(
                coordinate = coordinate,
                nowElapsedMillis = nowElapsedMs,
                backgroundRisk = isAppInBackground
            )
            if (shouldRestart) {
                Log.w(
                    "DriverLocationFgService",
                    "background location stagnant, restarting tracker order=${currentOrder?.orderNo.orEmpty()} coord=${coordinate.longitude},${coordinate.latitude}"
                )
                // The restart runs on the main looper, where watchdog restarts also run, not
                // inside this callback.
                watchdogHandler.post { restartLocationTracker("background_stagnant") }
            }
        }
        // The receipt time is taken before the coroutine waits on the mutex, so a queued snapshot
        // keeps the time it arrived rather than when processing began.
        val uploadAtEpochMillis = System.currentTimeMillis()
        serviceScope.launch {
            snapshotProcessingMutex.withLock {
                processSuccessfulSnapshot(snapshot, uploadAtEpochMillis)
            }
        }
    }

    // Accepts fixes up to 5 s ahead of the device clock and at most 30 s old.
    private fun isFreshLocationSnapshot(snapshot: DriverLocationSnapshot): Boolean {
        // A fix without a timestamp is never fresh.
        val updatedAt = snapshot.updatedAtEpochMillis ?: return false
        val ageMillis = System.currentTimeMillis() - updatedAt
        // Example: a fix stamped 31 000 ms ago has age 31 000 and is rejected; one stamped 3 000
        // ms ahead has age -3 000 and passes.
        return ageMillis >= -5_000L && ageMillis <= 30_000L
    }

    private fun locationSnapshotAgeMillis(snapshot: DriverLocationSnapshot): Long {
        // Long.MAX_VALUE marks a missing timestamp; the value only appears in the stale-callback
        // log.
        val updatedAt = snapshot.updatedAtEpochMillis ?: return Long.MAX_VALUE
        return System.currentTimeMillis() - updatedAt
    }

    private suspend fun processSuccessfulSnapshot(
        snapshot: DriverLocationSnapshot,
        uploadAtEpochMillis: Long
    ) {
        // Ledger errors are logged and swallowed, so the fix is still uploaded with mileageUpdate
        // null.
        val mileageUpdate = runCatching {
            consumeAndPersistServiceSnapshot(
                snapshot = snapshot,
                receivedAtEpochMillis = uploadAtEpochMillis
            )
        }.onFailure { throwable ->
            Log.w("DriverLocationFgService", "mileage ledger update failed", throwable)
        }.getOrNull()
        // currentOrder is read after the ledger step, which may have adopted a newer stored order.
        val activeOrder = currentOrder
        // Nothing is uploaded without a logged-in account or a coordinate.
        val activeAccount = currentAccount ?: return
        val activeCoordinate = snapshot.coordinate ?: return
        if (activeOrder == null) {
            // While listening without an order, each fix is uploaded with isListening = true, so
            // the backend builds the track from these uploads.
            if (currentIsListening) {
                try {
                    Log.d(
                        "DriverLocationFgService",
                        "listening_tick coord=${activeCoordinate.longitude},${activeCoordinate.latitude}"
                    )
                    // Coordinates are sent as longitude,latitude text.
                    val rawLocation = "${activeCoordinate.longitude},${activeCoordinate.latitude}"
                    // The listening path sends no order id and no track points, and its failures
                    // are only logged.
                    val teamMembers = backendRepository.uploadDriverLocation(
                        account = activeAccount,
                        coordinate = rawLocation,
                        driverStatus = DriverWorkStatus.Listening,
                        currentOrderId = null,
                        isListening = true,
                        onlineDurationMillis = currentOnlineDurationMillis()
                    )
                    Log.d("DriverLocationFgService", "listening_location_upload teamMembers=${teamMembers.size}")
                } catch (throwable: Throwable) {
                    Log.w("DriverLocationFgService", "online location upload failed", throwable)
                }
            }
            return
        }
        try {
            // Pending repair counts before and after the drain are used only for logging.
            val pendingTrackRepairCount = runtimeSyncRepairRepository.snapshot()
                .count { task -> task.type == RuntimeSyncRepairTaskType.UploadTrackPoint }
            Log.d(
                "DriverLocationFgService",
                "service_tick order=${activeOrder.orderNo} backendOrderId=${activeOrder.backendOrderId} reason=${mileageUpdate?.reason.orEmpty()} accepted=${mileageUpdate?.acceptedPoints?.size ?: 0} distanceKm=${mileageUpdate?.totalDistanceKm ?: activeOrder.runtimeContext.traveledDistanceKm} coord=${activeCoordinate.longitude},${activeCoordinate.latitude} pendingTrackRepairs=$pendingTrackRepairCount"
            )
            (mileageUpdate?.acceptedPoints.orEmpty())
                .filter { acceptedPoint -> acceptedPoint.pointType.isUploadable }
                .forEach { acceptedPoint ->
                    val uploaded = uploadRuntimeTrackPointWithRecovery(
                        environment = environment,
                        account = activeAccount,
                        backendRepository = backendRepository,
                        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                        order = activeOrder,
                        coordinate = acceptedPoint.coordinate,
                        trackPointIndex = acceptedPoint.pointIndex,
                        clientTimestampEpochMillis = acceptedPoint.timestampEpochMillis
                    )
                    // The helper also receives the repair repository; here its result is only
                    // logged.
                    Log.d(
                        "DriverLocationFgService",
                        "service_track_upload order=${activeOrder.orderNo} uploaded=$uploaded coord=${acceptedPoint.coordinate.longitude},${acceptedPoint.coordinate.latitude}"
                    )
                }
            // After the accepted points, the live position is sent as Busy with the backend order
            // id.
            val rawLocation = "${activeCoordinate.longitude},${activeCoordinate.latitude}"
            val teamMembers = backendRepository.uploadDriverLocation(
                account = activeAccount,
                coordinate = rawLocation,
                driverStatus = DriverWorkStatus.Busy,
                currentOrderId = activeOrder.backendOrderId,
                isListening = false,
                onlineDurationMillis = currentOnlineDurationMillis()
            )
            Log.d("DriverLocationFgService", "service_location_upload order=${activeOrder.orderNo} teamMembers=${teamMembers.size}")
            // The repair queue is drained only after both uploads return; any throw above skips it
            // until the next fresh fix.
            drainRuntimeTrackRepairQueue(
                environment = environment,
                account = activeAccount,
                backendRepository = backendRepository,
                runtimeSyncRepairRepository = runtimeSyncRepairRepository
            )
            val pendingTrackRepairCountAfter = runtimeSyncRepairRepository.snapshot()
                .count { task -> task.type == RuntimeSyncRepairTaskType.UploadTrackPoint }
            Log.d(
                "DriverLocationFgService",
                "service_track_repair_drain order=${activeOrder.orderNo} pendingAfter=$pendingTrackRepairCountAfter"
            )
        } catch (throwable: Throwable) {
            // Any failure ends this tick; the next fresh fix runs the whole sequence again.
            Log.w("DriverLocationFgService", "track upload failed and will retry later", throwable)
        }
    }

    private fun handleStop() {
        // Watchdog ticks are cleared first so none restarts the tracker, then tracking, wake lock
        // and foreground state are dropped and the service stops.
        watchdogHandler.removeCallbacksAndMessages(null)
        locationTracker.stop()
        locationProgressWatchdog.reset()
        releaseWakeLock()
        if (isForegroundStarted) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            isForegroundStarted = false
        }
        stopSelf()
    }

    /**
     * Self-rescheduling tick on the main looper; removeCallbacksAndMessages(null) also drops any
     * restart posted from onLocationSnapshot.
     */
    private fun scheduleLocationWatchdog() {
        watchdogHandler.removeCallbacksAndMessages(null)
        watchdogHandler.postDelayed({
            // These early returns skip the reschedule, so the watchdog stays off until the next
            // handleStart.
            if (currentAccount == null || (currentOrder == null && !currentIsListening)) {
                return@postDelayed
            }
            if (!hasLocationPermission(this)) {
                return@postDelayed
            }
            val nowElapsedMs = SystemClock.elapsedRealtime()
            // A non-null reason from the health monitor triggers a restart, and its logValue
            // becomes the restart reason.
            val restartReason = locationFixHealthMonitor.restartReason(nowElapsedMs)
            if (restartReason != null) {
                Log.w(
                    "DriverLocationFgService",
                    "location health timeout, restarting tracker reason=${restartReason.logValue} order=${currentOrder?.orderNo.orEmpty()}"
                )
                restartLocationTracker(restartReason.logValue)
            }
            scheduleLocationWatchdog()
        }, LOCATION_WATCHDOG_INTERVAL_MS)
    }

    private fun restartLocationTracker(reason: String) {
        val orderNo = currentOrder?.orderNo.orEmpty()
        val intervalMs = if (currentOrder != null) 4_000L else 8_000L
        val onSnapshot: (DriverLocationSnapshot) -> Unit = this::onLocationSnapshot
        // start is called again without a stop; the health timer is reset after it, while the
        // progress watchdog keeps its state.
        locationTracker.start(
            intervalMillis = intervalMs,
            onSnapshotChanged = onSnapshot
        )
        locationFixHealthMonitor.reset(SystemClock.elapsedRealtime())
        Log.i(
            "DriverLocationFgService",
            "location tracker restarted reason=$reason order=$orderNo"
        )
    }

    /**
     * When the power service is unavailable the screen counts as interactive, so background risk
     * then rests on process visibility alone.
     */
    private fun isScreenInteractive(): Boolean =
        (getSystemService(POWER_SERVICE) as? PowerManager)?.isInteractive ?: true

    private fun restoreServiceContext(orderNo: String): ActiveServiceOrder? {
        val session = AppSessionStorage.restoreSession(
            context = applicationContext,
            defaultTemplates = defaultBillingTemplates(),
            defaultOperationSettings = defaultDriverOperationSettings()
        )
        // Only a logged-in account is kept; otherwise currentAccount becomes null and handleStart
        // stops.
        val account = session.account?.takeIf { currentAccount -> currentAccount.isLoggedIn }
        // A blank orderNo accepts any stored order; a non-blank one must match, else the order is
        // dropped.
        val activeOrder = session.activeOrder?.takeIf { runtimeOrder ->
            orderNo.isBlank() || runtimeOrder.orderNo == orderNo
        }
        currentSession = session
        currentAccount = account
        currentOrder = activeOrder
        // Stored meter state is reused only for the same order; otherwise a fresh state keyed by
        // the order number replaces it. Example: filter A1 against stored order B2 gives no order,
        // a fresh meter, and listening if an online start time exists.
        currentMeterState = session.serviceAutoMeterState
            .takeIf { mileageState -> activeOrder != null && mileageState.orderNo == activeOrder.orderNo }
            ?: ServiceAutoMeterState(orderNo = activeOrder?.orderNo.orEmpty())
        currentIsListening = session.onlineStartedAtEpochMillis != null && activeOrder == null
        // currentOrder is set even without an account, but the caller then gets null.
        return if (account != null) activeOrder else null
    }

    private fun refreshServiceOrderFromStorage() {
        // Only an order already held in memory can be refreshed; without one the stored session is
        // not read.
        val currentRuntimeOrder = currentOrder ?: return
        val persistedSession = AppSessionStorage.restoreSession(
            context = applicationContext,
            defaultTemplates = defaultBillingTemplates(),
            defaultOperationSettings = defaultDriverOperationSettings()
        )
        val persistedOrder = persistedSession.activeOrder
            ?.takeIf { runtimeOrder -> runtimeOrder.orderNo == currentRuntimeOrder.orderNo }
            ?: return
        // The stored order is adopted only for the same order number and only when
        // isNewerSnapshotThan reports it newer than the in-memory copy.
        if (!persistedOrder.isNewerSnapshotThan(currentRuntimeOrder)) return
        currentSession = persistedSession
        currentOrder = persistedOrder
        // Stored meter state replaces the in-memory one whenever the in-memory state is not newer,
        // so equal snapshots favour storage.
        persistedSession.serviceAutoMeterState
            .takeIf { mileageState -> mileageState.orderNo == persistedOrder.orderNo }
            ?.takeIf { mileageState -> !currentMeterState.isNewerMeterSnapshotThan(mileageState) }
            ?.let { mileageState -> currentMeterState = mileageState }
        // The log compares the waiting flag of the old in-memory order with that of the adopted
        // one.
        Log.d(
            "DriverLocationFgService",
            "adopt latest active order order=${currentRuntimeOrder.orderNo} waiting=${currentRuntimeOrder.isWaitingActive}->${persistedOrder.isWaitingActive}"
        )
    }

    private fun currentOnlineDurationMillis(): Long? {
        // Returns null before any session has been restored.
        val session = currentSession ?: return null
        return computeOperationalOnlineTodayMillis(
            onlineStartedAtEpochMillis = session.onlineStartedAtEpochMillis,
            onlineAccumulatedTodayMillis = session.onlineAccumulatedTodayMillis,
            onlineAccumulatedDayKey = session.onlineAccumulatedDayKey.orEmpty(),
            nowEpochMillis = System.currentTimeMillis()
        )
    }

    private suspend fun consumeAndPersistServiceSnapshot(
        snapshot: DriverLocationSnapshot,
        receivedAtEpochMillis: Long
    ): AndroidMileageRuntimeUpdate? {
        // Refreshing first lets the ledger start from any newer order or meter state stored by
        // another writer.
        refreshServiceOrderFromStorage()
        val baseSession = currentSession ?: return null
        val activeOrder = currentOrder ?: return null
        // A null ledger result leaves order, session and storage untouched.
        val mileageUpdate = AndroidMileageRuntime.consume(
            context = applicationContext,
            order = activeOrder,
            meterState = currentMeterState,
            locationSnapshot = snapshot,
            nowEpochMillis = receivedAtEpochMillis
        ) ?: return null
        currentMeterState = mileageUpdate.meterState
        // Distance and service time change only in the InService phase: the ledger total replaces
        // traveledDistanceKm while minutes are added, e.g. 12 minutes plus a delta of 1 gives 13.
        // Every phase then passes through materializeWaitingSnapshot.
        val updatedOrder = activeOrder
            .let { order ->
                if (order.phase == ActiveServicePhase.InService) {
                    order.adjust { runtime ->
                        runtime.copy(
                            traveledDistanceKm = mileageUpdate.totalDistanceKm,
                            serviceDurationMinutes = runtime.serviceDurationMinutes + mileageUpdate.serviceMinutesDelta
                        )
                    }
                } else {
                    order
                }
            }
            .materializeWaitingSnapshot()
        currentOrder = updatedOrder
        val updatedSession = baseSession.copy(
            activeOrder = updatedOrder,
            serviceAutoMeterState = currentMeterState
        )
        currentSession = updatedSession
        // Without an account, memory already holds the new order and meter, but nothing is
        // persisted or published.
        val account = updatedSession.account ?: return null
        // Every field other than order and meter state is written back from the session loaded at
        // the last restore or refresh.
        AppSessionStorage.persistSession(
            context = applicationContext,
            account = account,
            pricingTemplates = updatedSession.pricingTemplates,
            pricingTemplate = updatedSession.pricingTemplate,
            operationSettings = updatedSession.operationSettings,
            activeOrder = updatedOrder,
            pendingWechatCreateSession = updatedSession.pendingWechatCreateSession,
            isOnDuty = updatedSession.isOnDuty,
            isListening = updatedSession.isListening,
            dutyClockId = updatedSession.dutyClockId,
            onlineStartedAtEpochMillis = updatedSession.onlineStartedAtEpochMillis,
            onlineAccumulatedTodayMillis = updatedSession.onlineAccumulatedTodayMillis,
            onlineAccumulatedDayKey = updatedSession.onlineAccumulatedDayKey,
            serviceAutoMeterState = currentMeterState,
            journeyProofs = updatedSession.journeyProofs,
            archivedOrders = updatedSession.archivedOrders,
            archivedSettlementSnapshots = updatedSession.archivedSettlementSnapshots,
            shouldAutoResumeListeningAfterSettlement = updatedSession.shouldAutoResumeListeningAfterSettlement
        )
        // Observers get the projection only after the session has been persisted.
        DriverMileageProjectionBus.publish(
            DriverMileageProjection(order = updatedOrder, meterState = currentMeterState)
        )
        return mileageUpdate
    }

    private fun acquireWakeLock(orderNo: String) {
        // Skips when a lock is already held, so the first tag stays until release.
        if (wakeLock?.isHeld == true) return
        val powerManager = getSystemService(POWER_SERVICE) as? PowerManager ?: return
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "thw:driver_location_$orderNo"
        ).apply {
            // Acquired without a timeout and not reference-counted, so it stays held until a
            // single releaseWakeLock call.
            setReferenceCounted(false)
            acquire()
        }
    }

    private fun releaseWakeLock() {
        wakeLock?.let { lock ->
            if (lock.isHeld) {
                // Release errors are ignored and the field is cleared regardless, so a later
                // acquire creates a new lock.
                runCatching { lock.release() }
            }
        }
        wakeLock = null
    }

    private fun buildNotification(orderNo: String, contentText: String): Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification;
        // tapping it opens the main activity.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            // The activity is named rather than imported: it is built with the screens, above this layer.
            Intent().setClassName(this, "com.welririx.driver.MainActivity"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val title = "途护卫后台定位"
        // With an order, the order number is prefixed to the content text.
        val text = if (orderNo.isBlank()) contentText else "订单 $orderNo · $contentText"
        // Ongoing and alert-once, so reposting under the same ID does not alert again.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    /**
     * Low importance keeps the channel silent; creating it again with the same ID on each onCreate
     * does not reset user changes.
     */
    private fun createNotificationChannel() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                "后台定位",
                NotificationManager.IMPORTANCE_LOW
            )
        )
    }

    companion object {
        private const val ACTION_START = "com.welririx.driver.action.LOCATION_START"
        private const val ACTION_REFRESH = "com.welririx.driver.action.LOCATION_REFRESH"
        private const val ACTION_STOP = "com.welririx.driver.action.LOCATION_STOP"
        private const val EXTRA_ORDER_NO = "extra_order_no"
        private const val EXTRA_STARTED_FROM_VISIBLE_APP = "extra_started_from_visible_app"
        private const val NOTIFICATION_ID = 20032
        private const val LOCATION_WATCHDOG_INTERVAL_MS = 15_000L
        private const val CHANNEL_ID = "thw_driver_location_keepalive"

        fun startService(context: Context, orderNo: String = "") {
            requestServiceAction(context = context, orderNo = orderNo, actionName = ACTION_START)
        }

        fun refreshService(context: Context, orderNo: String) {
            requestServiceAction(context = context, orderNo = orderNo, actionName = ACTION_REFRESH)
        }

        /**
         * Pre-checks the decision without the foreground flag and sends nothing unless it is
         * Start, so a missing permission never reaches onStartCommand.
         */
        private fun requestServiceAction(context: Context, orderNo: String, actionName: String) {
            val isVisibleApp = isAppProcessVisible()
            val decision = resolveLocationServiceStartDecision(
                foregroundLocationPermissionGranted = hasLocationPermission(context),
                backgroundLocationPermissionGranted = hasBackgroundLocationPermission(context),
                appProcessVisible = isVisibleApp
            )
            if (decision != DriverForegroundServiceStartDecision.Start) {
                Log.w("DriverLocationFgService", "skip location service start decision=$decision")
                return
            }
            val intent = Intent(context, DriverLocationForegroundService::class.java).apply {
                action = actionName
                putExtra(EXTRA_ORDER_NO, orderNo)
                // The visibility seen here travels with the intent, so the service honours it even
                // if the app leaves the foreground before delivery.
                putExtra(EXTRA_STARTED_FROM_VISIBLE_APP, isVisibleApp)
            }
            runCatching {
                // startForegroundService can be refused, for example by background start limits;
                // the failure is only logged.
                ContextCompat.startForegroundService(context, intent)
            }.onFailure { throwable ->
                Log.e("DriverLocationFgService", "location service start request rejected", throwable)
            }
        }

        /**
         * Sends the stop action so the service runs its own teardown; if that delivery fails,
         * stopService stops it directly.
         */
        fun stopService(context: Context) {
            val intent = Intent(context, DriverLocationForegroundService::class.java).apply {
                action = ACTION_STOP
            }
            runCatching { context.startService(intent) }
                .onFailure {
                    runCatching {
                        context.stopService(Intent(context, DriverLocationForegroundService::class.java))
                    }
                }
        }
    }
}
