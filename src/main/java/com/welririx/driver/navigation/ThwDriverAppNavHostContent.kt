package com.welririx.driver.navigation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.DriverBackendPolicyDocument
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository
import com.welririx.driver.data.backend.DriverOrderAudioUploadRepository
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.DriverPendingMembershipActivationStorage
import com.welririx.driver.data.backend.DriverPendingWalletRechargeStorage
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateRepository
import com.welririx.driver.feature.wallet.WalletMemberEntryTarget

/**
 * Navigation host content for the driver app. Holds the captured state, storage
 * and repository references that the NavHost content block reads when it builds
 * its graph.
 */
internal class ThwDriverAppNavHostContent(
    private val settingsFeedbackMessage: MutableState<String?>,
    private val settingsFeedbackIsError: MutableState<Boolean>,
    private val settingsPhoneChangeSubmitting: MutableState<Boolean>,
    private val settingsAccountCancellationSubmitting: MutableState<Boolean>,
    private val settingsInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val supportFeedbackMessage: MutableState<String?>,
    private val supportFeedbackIsError: MutableState<Boolean>,
    private val supportFeedbackSubmitting: MutableState<Boolean>,
    private val supportFeedbackLoading: MutableState<Boolean>,
    private val supportFeedbackRecords: MutableState<List<DriverBackendFeedbackRecord>>,
    private val profileFeedbackMessage: MutableState<String?>,
    private val profileFeedbackIsError: MutableState<Boolean>,
    private val avatarUploading: MutableState<Boolean>,
    private val collectionQrUploading: MutableState<Boolean>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProof: MutableState<Boolean>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssue: MutableState<String?>,
    private val recordingState: MutableState<DriverRecordingState>,
    private val audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreate: MutableState<Boolean>,
    private val serviceTrackPointCount: MutableState<Int>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack>,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val pendingSyncEventsByOrderNo: Map<String, Int>,
    private val pendingRepairTasksByOrderNo: Map<String, Int>,
    private val recoveredVisibleOrderNos: Set<String>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val lastOrderRefreshFailureLogEpochMillis: MutableState<Long>,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val localNotifier: DriverLocalNotifier,
    private val settlementSubmitting: MutableState<Boolean>,
    private val settlementFeesStepVisible: MutableState<Boolean>,
    private val settlementBackToCollectionRequestToken: MutableIntState,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val orderIssueReportSubmitting: MutableState<Boolean>,
    private val serviceStartSubmitting: MutableState<Boolean>,
    private val serviceSimulationEnabled: MutableState<Boolean>,
    private val serviceCorrectionGestureLedger: ServiceCorrectionGestureLedger,
    private val audioUploadRepository: DriverOrderAudioUploadRepository,
    private val recordingPermissionGranted: MutableState<Boolean>,
    private val serviceRouteTrackFilter: DriverRouteTrackFilter,
    private val serviceRouteTrackFilterOrderNo: MutableState<String?>,
    private val serviceMapOpenRequestToken: MutableState<Long>,
    private val lastSuccessfulDriverCityName: MutableState<String?>,
    private val latestActiveOrder: State<ActiveServiceOrder?>,
    private val lastTrackUploadEpochMillis: MutableState<Long>,
    private val latestServiceTrackingEnabled: State<Boolean>,
    private val completedOrderAudioBurstRequest: MutableState<CompletedOrderAudioBurstRequest>,
    private val createOrderSubmitting: MutableState<Boolean>,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    private val dispatchCenterInitialTabName: MutableState<String>,
    private val dispatchCenterEntryToken: MutableIntState,
    private val hasPendingWechatCreateOrder: Boolean,
    private val feedbackRouteUiState: DriverFeedbackRouteUiState,
    private val teamRouteUiState: DriverTeamRouteUiState,
    private val profileRouteUiState: DriverProfileRouteUiState,
    private val basicProfileUpdating: MutableState<Boolean>,
    private val currentMapCityName: String?,
    private val currentMapCoordinate: DriverMapCoordinate?,
    private val authenticatedSessionHydrationPending: Boolean,
    private val closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    private val pendingWalletRechargeStorage: DriverPendingWalletRechargeStorage,
    private val driverRuntimeConfig: MutableState<DriverBackendRuntimeConfig?>,
    private val walletRouteUiState: DriverWalletRouteUiState,
    private val walletEntryTarget: MutableState<WalletMemberEntryTarget>,
    private val pendingMembershipActivationStorage: DriverPendingMembershipActivationStorage,
    private val certificationSubmitting: MutableState<Boolean>,
    private val securityRouteUiState: DriverAccountSecurityRouteUiState,
    private val settingsRouteUiState: DriverSettingsRouteUiState,
    private val appVersionLabel: String,
    private val appUpdateActionLabel: String,
    private val appUpdateRepository: DriverAppUpdateRepository,
    private val appUpdateDownloadSnapshot: MutableState<DriverAppUpdateDownloadSnapshot>,
    private val appUpdateInfo: MutableState<DriverBackendAppUpgrade?>,
    private val appUpdateAwaitingInstallPermission: MutableState<Boolean>,
    private val appUpdateStatusIsError: MutableState<Boolean>,
    private val appUpdateStatusMessage: MutableState<String?>,
    private val appUpdateDialogVisible: MutableState<Boolean>,
    private val appUpdateChecking: MutableState<Boolean>,
    private val appUpdateDismissedEditionNo: MutableState<String?>,
    private val profileDiagnosticsUploading: MutableState<Boolean>,
) : (NavGraphBuilder) -> Unit {
    // These are only the later holders of AppNavGraph's list (the builder the scaffold hands to
    // NavHost), without the navController, account, scopes and repositories every route needs, so
    // no route can be registered from them alone: the graph itself is registered by AppNavGraph.
    override fun invoke(navHost: NavGraphBuilder) = Unit
}
