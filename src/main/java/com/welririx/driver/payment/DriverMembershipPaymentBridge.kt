/*
 * Starts membership recharge payments through the Alipay and WeChat SDKs and maps their outcomes
 * to results or user-facing messages. Alipay is a suspending call: its blocking pay runs on a new
 * thread, which resumes the coroutine with a mapped result. WeChat launching validates the
 * server's JSON order string, sends a PayReq, and returns either an error message or null. The
 * later BaseResp is classified by the remaining helpers.
 */
package com.welririx.driver.payment

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welririx.driver.data.backend.DriverBackendRechargeOrder
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONObject

object DriverMembershipPaymentBridge {
    private const val WechatPayPackageValue = "Sign=WXPay"

    suspend fun performAlipay(
        activity: Activity,
        orderString: String,
    ): DriverAlipayPayResult = suspendCancellableCoroutine { continuation ->
        val payTask = PayTask(activity)
        // payV2 blocks until the user finishes, so it runs off the calling thread; cancelling the
        // coroutine does not stop this thread.
        Thread {
            val result = runCatching {
                payTask.payV2(orderString, true)
            }
            // Only resultStatus decides the outcome: for example, "8000" yields Processing, and a
            // missing key becomes an empty string that falls to the generic Error.
            result.fold(
                onSuccess = { payResult ->
                    val status = payResult["resultStatus"].orEmpty()
                    val mappedResult = when (status) {
                        "9000" -> DriverAlipayPayResult.Success
                        "8000" -> DriverAlipayPayResult.Processing
                        "6001" -> DriverAlipayPayResult.Cancelled
                        "6002" -> DriverAlipayPayResult.Error("网络连接异常，支付宝支付未完成")
                        else -> DriverAlipayPayResult.Error("支付宝支付失败")
                    }
                    if (continuation.isActive) {
                        // Resume only while the caller still waits; a coroutine cancelled in the
                        // meantime gets no result.
                        continuation.resume(mappedResult)
                    }
                },
                onFailure = { error ->
                    if (continuation.isActive) {
                        continuation.resume(
                            DriverAlipayPayResult.Error(error.message ?: "支付宝拉起失败"),
                        )
                    }
                },
            )
        }.start()
    }

    /**
     * Returns null once the request is handed to WeChat; otherwise it returns a message naming the
     * first failed check. The payment outcome itself is not reported here.
     */
    fun launchWechatPayment(
        context: Context,
        rechargeOrder: DriverBackendRechargeOrder,
    ): String? {
        val wechatAppId = "WECHAT_APP_ID_PLACEHOLDER".trim()
        if (wechatAppId.isBlank()) {
            return "未配置微信支付 AppId"
        }
        val orderString = rechargeOrder.orderString
            ?.takeIf(String::isNotBlank)
            ?: return "服务端未返回微信支付参数"
        val payload = runCatching {
            JSONObject(orderString)
        }.getOrElse {
            return "微信支付参数格式错误"
        }
        val wechatApi = getWechatApi(context, wechatAppId)
        if (!wechatApi.isWXAppInstalled) {
            return "您未安装微信客户端"
        }
        val payReq = PayReq().apply {
            // optString turns any field missing from the payload into an empty string; only appid
            // falls back to the configured id.
            appId = payload.optString("appid").ifBlank { wechatAppId }
            nonceStr = payload.optString("noncestr")
            partnerId = payload.optString("partnerid")
            prepayId = payload.optString("prepayid")
            sign = payload.optString("sign")
            timeStamp = payload.optString("timestamp")
            packageValue = WechatPayPackageValue
            extData = rechargeOrder.orderNo
        }
        return if (wechatApi.sendReq(payReq)) {
            null
        } else {
            "微信支付拉起失败"
        }
    }

    /**
     * Only the three listed codes get specific messages; any other code reads as not completed.
     */
    fun resolveWechatPayMessage(response: BaseResp): String = when (response.errCode) {
        BaseResp.ErrCode.ERR_OK -> "支付成功"
        BaseResp.ErrCode.ERR_USER_CANCEL -> "支付已取消"
        BaseResp.ErrCode.ERR_AUTH_DENIED -> "微信支付失败"
        else -> "微信支付未完成"
    }

    fun isWechatPaySuccess(response: BaseResp): Boolean = response.errCode == BaseResp.ErrCode.ERR_OK

    fun isWechatPayCancelled(response: BaseResp): Boolean = response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL

    private fun getWechatApi(
        context: Context,
        appId: String,
    ): IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext, appId, false).apply {
        registerApp(appId)
    }
}
