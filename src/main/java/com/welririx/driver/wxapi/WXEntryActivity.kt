/*
 * Receives results that the WeChat app sends back through intents, turns them into events on the
 * app's login and share event buses, and then closes itself. Each intent, from onCreate or
 * onNewIntent, goes to handleWechatIntent, which registers the SDK API and passes the intent to
 * it; the SDK then calls onResp on this activity. onResp starts a coroutine in lifecycleScope for
 * each command type. A login result exchanges the authorization code for a backend account and
 * saves a merged session. A share result can sync a promotion count for a logged-in account. The
 * pending-bind and pending-share storages carry state through both flows, and every response path
 * ends with finish().
 */
package com.welririx.driver.wxapi

import android.os.Bundle
import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.app.RestoredAppSession
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.DriverWechatAuthEvent
import com.welririx.driver.data.backend.DriverWechatAuthEventBus
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.DriverWechatPhoneRequiredException
import com.welririx.driver.data.backend.DriverWechatShareEvent
import com.welririx.driver.data.backend.DriverWechatShareEventBus
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.launch

class WXEntryActivity : ComponentActivity(), IWXAPIEventHandler {
  /**
   * These are lazy because applicationContext cannot be read while properties are being built,
   * before the activity is attached; the repository in turn needs the environment.
   */
  private val environment by lazy { DriverEnvironmentProvider.current() }
  private val backendRepository by lazy { LegacyDriverBackendRepository(environment) }
  private val pendingBindStorage by lazy { DriverWechatPendingBindStorage(applicationContext) }
  private val pendingShareStorage by lazy { DriverWechatPendingShareStorage(applicationContext) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Log.d(LogTag, "onCreate action=${intent?.action} data=${intent?.data}")
    handleWechatIntent(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent, so that later reads of intent return this one and not the intent
    // that first started the activity.
    setIntent(intent)
    Log.d(LogTag, "onNewIntent action=${intent.action} data=${intent.data}")
    handleWechatIntent(intent)
  }

  /**
   * Requests are not handled, and unlike every response path this one does not call finish().
   */
  override fun onReq(baseReq: BaseReq?) {
    // ignore
  }

  override fun onResp(baseResp: BaseResp) {
    Log.d(LogTag, "onResp type=${baseResp.type} errCode=${baseResp.errCode} errStr=${baseResp.errStr}")
    when (baseResp.type) {
      ConstantsAPI.COMMAND_SENDAUTH -> {
        lifecycleScope.launch {
          // The safe cast gives null if a SENDAUTH response is not a SendAuth.Resp;
          // handleAuthResponse reports that as an invalid-callback error.
          handleAuthResponse(baseResp as? SendAuth.Resp)
        }
      }
      ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
        lifecycleScope.launch {
          handleShareResponse(baseResp)
        }
      }
      else -> finish()
    }
  }

  /**
   * The checks run in order: user cancel, any other error code, success with no pending share, and
   * success with a pending share, which is the only case that calls the backend.
   */
  private suspend fun handleShareResponse(baseResp: BaseResp) {
    when {
      baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL -> {
        Log.d(LogTag, "share_response cancelled")
        pendingShareStorage.clear()
        DriverWechatShareEventBus.events.tryEmit(
          DriverWechatShareEvent.Cancelled(),
        )
        finish()
      }

      baseResp.errCode != BaseResp.ErrCode.ERR_OK -> {
        Log.w(LogTag, "share_response failed errCode=${baseResp.errCode} errStr=${baseResp.errStr}")
        pendingShareStorage.clear()
        DriverWechatShareEventBus.events.tryEmit(
          DriverWechatShareEvent.Error("分享失败，请重试"),
        )
        finish()
      }

      // Reached only with ERR_OK. With no pending flag, success is reported without any reward
      // sync.
      !pendingShareStorage.isPending() -> {
        Log.d(LogTag, "share_response ok pending=false")
        DriverWechatShareEventBus.events.tryEmit(
          DriverWechatShareEvent.Success("分享成功"),
        )
        finish()
      }

      else -> {
        val defaultTemplates = defaultBillingTemplates()
        val sessionSeed = AppSessionStorage.restoreSession(
          context = applicationContext,
          defaultTemplates = defaultTemplates,
          defaultOperationSettings = defaultDriverOperationSettings(),
        )
        // The reward sync runs only when the stored account is logged in and the mock backend is
        // off; otherwise linkedAccount is null and the call is skipped.
        val linkedAccount = sessionSeed.account
          ?.takeIf { it.isLoggedIn && !environment.mockBackendEnabled }

        // A failed backend call does not change the share outcome: the event is still Success,
        // carrying the exception message if it is non-blank, or a fallback text.
        val message = runCatching {
          linkedAccount?.let { account ->
            backendRepository.updatePromotionOrderCount(account = account)
          }
          Log.d(LogTag, "share_response ok rewardSync=${linkedAccount != null}")
          if (linkedAccount == null) {
            "分享成功，当前未执行奖励回写。"
          } else {
            "分享成功，奖励次数已自动回写。"
          }
        }.getOrElse { throwable ->
          Log.w(LogTag, "share_response rewardSync failed: ${throwable.message}")
          throwable.message?.takeIf { it.isNotBlank() } ?: "分享成功，奖励回写稍后自动补齐。"
        }
        DriverWechatShareEventBus.events.tryEmit(
          DriverWechatShareEvent.Success(message),
        )
        pendingShareStorage.clear()
        finish()
      }
    }
  }

  /**
   * Rejects a null response, a cancel, an error code, or a blank code, each with its own event. It
   * then logs in, hydrates the session, saves it, and emits one result event.
   */
  private suspend fun handleAuthResponse(authResp: SendAuth.Resp?) {
    if (authResp == null) {
      DriverWechatAuthEventBus.events.tryEmit(
        DriverWechatAuthEvent.Error("微信登录回调参数无效"),
      )
      finish()
      return
    }

    when (authResp.errCode) {
      BaseResp.ErrCode.ERR_USER_CANCEL -> {
        DriverWechatAuthEventBus.events.tryEmit(DriverWechatAuthEvent.Cancelled())
        finish()
        return
      }

      BaseResp.ErrCode.ERR_OK -> Unit
      else -> {
        DriverWechatAuthEventBus.events.tryEmit(
          DriverWechatAuthEvent.Error("微信登录失败，请重试"),
        )
        finish()
        return
      }
    }

    // An empty or blank code counts as missing, just as null does.
    val code = authResp.code?.takeIf { it.isNotBlank() }
    if (code == null) {
      DriverWechatAuthEventBus.events.tryEmit(
        DriverWechatAuthEvent.Error("微信登录授权码缺失"),
      )
      finish()
      return
    }

    val defaultTemplates = defaultBillingTemplates()
    val operationDefaults = defaultDriverOperationSettings()
    // The stored session is read before any network call, so that it can supply fallback templates
    // and the non-account fields that get saved again later.
    val sessionSeed = AppSessionStorage.restoreSession(
      context = applicationContext,
      defaultTemplates = defaultTemplates,
      defaultOperationSettings = operationDefaults,
    )

    runCatching {
      val profile = backendRepository.fetchWechatUserProfileByCode(code)
      val account = backendRepository.loginWithWechatBaseAccount(
        openId = profile.openId,
        username = profile.displayName,
        photo = profile.avatarUrl,
        phone = null,
      )
      val driverProfile = AppSessionStorage.restoreDriverPricingProfile(
        context = applicationContext,
        phoneNumber = account.phoneNumber,
      )
      // The profile's current template goes first, and a copy with the same id is removed from the
      // rest; for example, current B with list [A, B, C] gives [B, A, C].
      val pricingTemplates = if (driverProfile != null) {
        listOf(driverProfile.pricingTemplate) +
          driverProfile.pricingTemplates.filterNot { it.id == driverProfile.pricingTemplate.id }
      } else {
        // With no saved driver profile, the stored templates are used, or the defaults if none are
        // stored.
        sessionSeed.pricingTemplates.ifEmpty { defaultTemplates }
      }
      val operationSettings = driverProfile?.operationSettings ?: sessionSeed.operationSettings
      val payload = backendRepository.hydrateSession(
        account = account,
        fallbackTemplates = pricingTemplates,
        fallbackOperationSettings = operationSettings,
      )

      // Saving happens inside runCatching, so an exception while saving becomes an Error event
      // instead of a crash.
      persistWechatLoginSession(
        restoredSession = sessionSeed,
        payload = payload,
        defaultTemplates = defaultTemplates,
      )
    }.onSuccess {
      pendingBindStorage.clear()
      DriverWechatAuthEventBus.events.tryEmit(
        DriverWechatAuthEvent.Success("微信登录成功"),
      )
    }.onFailure { throwable ->
      when (throwable) {
        is DriverWechatPhoneRequiredException -> {
          // No session is saved in this case. The WeChat profile is kept so that the phone-binding
          // step can continue the login.
          pendingBindStorage.save(throwable.profile)
          DriverWechatAuthEventBus.events.tryEmit(
            DriverWechatAuthEvent.RequirePhoneBinding(throwable.profile),
          )
        }

        else -> {
          DriverWechatAuthEventBus.events.tryEmit(
            DriverWechatAuthEvent.Error(throwable.message ?: "微信登录失败"),
          )
        }
      }
    }

    // Runs after every outcome of the login attempt.
    finish()
  }

  private fun persistWechatLoginSession(
    restoredSession: RestoredAppSession,
    payload: DriverBootstrapPayload,
    defaultTemplates: List<BillingTemplate>,
  ) {
    // Backend templates take priority, then the restored ones, then the defaults.
    val resolvedTemplates = payload.pricingTemplates.ifEmpty {
      restoredSession.pricingTemplates.ifEmpty { defaultTemplates }
    }
    // The selection tries the payload's selected id, then the restored current template if its id
    // is still in the list, then the first entry. Example: the payload selects X, which is not in
    // the list, and the restored template is A, which is in it, so A is picked. first() throws
    // when all three sources are empty, and the caller then reports an Error event.
    val selectedTemplate = payload.selectedPricingTemplateId
      ?.let { selectedId -> resolvedTemplates.firstOrNull { it.id == selectedId } }
      ?: restoredSession.pricingTemplate.takeIf { current -> resolvedTemplates.any { it.id == current.id } }
      ?: resolvedTemplates.first()

    // Only the account, the templates, and the operation settings come from the login. Duty,
    // listening, online-time, order, and archive state are copied from the restored session, so
    // logging in does not reset them.
    AppSessionStorage.persistSession(
      context = applicationContext,
      account = payload.account,
      pricingTemplates = resolvedTemplates,
      pricingTemplate = selectedTemplate,
      operationSettings = payload.operationSettings,
      activeOrder = restoredSession.activeOrder,
      pendingWechatCreateSession = restoredSession.pendingWechatCreateSession,
      isOnDuty = restoredSession.isOnDuty,
      isListening = restoredSession.isListening,
      dutyClockId = restoredSession.dutyClockId,
      onlineStartedAtEpochMillis = restoredSession.onlineStartedAtEpochMillis,
      onlineAccumulatedTodayMillis = restoredSession.onlineAccumulatedTodayMillis,
      onlineAccumulatedDayKey = restoredSession.onlineAccumulatedDayKey,
      serviceAutoMeterState = restoredSession.serviceAutoMeterState,
      journeyProofs = restoredSession.journeyProofs,
      archivedOrders = restoredSession.archivedOrders,
      archivedSettlementSnapshots = restoredSession.archivedSettlementSnapshots,
      shouldAutoResumeListeningAfterSettlement = restoredSession.shouldAutoResumeListeningAfterSettlement,
    )
  }

  /**
   * The app id is trimmed first. If it is blank, an error event is sent and the activity closes
   * before any SDK call.
   */
  private fun handleWechatIntent(intent: Intent?) {
    val appId = "WECHAT_APP_ID_PLACEHOLDER".trim()
    if (appId.isBlank()) {
      DriverWechatAuthEventBus.events.tryEmit(
        DriverWechatAuthEvent.Error("未配置微信 AppId"),
      )
      finish()
      return
    }

    val api = WXAPIFactory.createWXAPI(applicationContext, appId, true)
    api.registerApp(appId)
    // The SDK parses the intent and calls back onReq or onResp on this activity.
    api.handleIntent(intent, this)
  }

  private companion object {
    /**
     * This tag is shared by every log line from this activity.
     */
    private const val LogTag = "ThwWechatEntry"
  }
}
