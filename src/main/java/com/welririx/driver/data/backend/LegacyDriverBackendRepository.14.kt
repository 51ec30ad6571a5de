package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Suspend calls to the legacy driver backend; each one runs its request on the IO dispatcher.
class LegacyDriverBackendRepository {
    suspend fun fetchProblemCategories(account: DriverAccount): List<DriverBackendProblemCategory> = withContext(Dispatchers.IO) {
        postAjaxDataArray(
            path = "/api/djProblem/typeList",
            params = emptyMap(),
            token = account.authToken,
        ).toDriverBackendProblemCategories()
    }

    suspend fun fetchProblems(
        account: DriverAccount,
        categoryId: Long,
    ): List<DriverBackendProblem> = withContext(Dispatchers.IO) {
        postAjaxDataArray(
            path = "/api/djProblem/problemList",
            params = mapOf("typeId" to categoryId.toString()),
            token = account.authToken,
        ).toDriverBackendProblems()
    }

    suspend fun fetchLearningResources(
        account: DriverAccount,
        type: Int,
        pageNum: Int = 1,
        pageSize: Int = 20,
    ): List<DriverBackendLearningResource> = withContext(Dispatchers.IO) {
        // Paging here starts at 1, and the defaults ask for the first 20 resources.
        postAjaxDataArray(
            path = "/api/djLearn/learnList",
            params = mapOf(
                "type" to type.toString(),
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
            ),
            token = account.authToken,
        ).toDriverBackendLearningResources()
    }

    suspend fun reportLearningBrowse(
        account: DriverAccount,
        learnId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                "/api/djLearn/learnBrowseNum",
                mapOf("id" to learnId.toString()),
                account.authToken,
            )
        )
    }

    suspend fun submitFeedback(
        account: DriverAccount,
        content: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                "/api/djnYijian/add",
                mapOf(
                    "driverId" to driverId.toString(),
                    "content" to content,
                ),
                account.authToken,
            )
        )
    }

    suspend fun reportOrderIssueLog(
        account: DriverAccount,
        errorCode: String,
        errorMessage: String,
        deviceId: String = "android-driver",
    ): JSONObject = withContext(Dispatchers.IO) {
        // The driver id is resolved before the form is built, so whatever requireDriverId does
        // when the id is absent happens before any request is sent.
        val driverId = account.requireDriverId()
        // appVersion is a fixed literal, so it does not follow the version of the installed build.
        ensureAjaxSuccess(
            postForm(
                "/api/djOrder/recordErrorLog",
                mapOf(
                    "appVersion" to "3.0.72(30072)",
                    "deviceId" to deviceId,
                    "errorCode" to errorCode,
                    "errorMessage" to errorMessage,
                    "driverId" to driverId.toString(),
                ),
                account.authToken,
            )
        )
    }

    suspend fun fetchFeedbackRecords(
        account: DriverAccount,
    ): List<DriverBackendFeedbackRecord> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // Only the first page of 50 rows is requested, so any records past the fiftieth are not
        // returned.
        postTableRows(
            path = "/api/djnYijian/list",
            params = mapOf(
                "driverId" to driverId.toString(),
                "pageNum" to "1",
                "pageSize" to "50",
            ),
            token = account.authToken,
        ).toDriverBackendFeedbackRecords()
    }

    suspend fun fetchWorkbenchPromote(
        account: DriverAccount,
    ): DriverBackendPromoteBanner? = withContext(Dispatchers.IO) {
        // The response must pass ensureAjaxSuccess first; after that, a response without a data
        // object yields null rather than an error.
        ensureAjaxSuccess(
            postForm(
                "/api/djnPromote/info",
                emptyMap(),
                account.authToken,
            )
        )
            .optJSONObject("data")
            ?.toDriverBackendPromoteBanner()
    }

    suspend fun fetchPromotionCode(
        account: DriverAccount,
    ): DriverBackendPromotionCode? = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // The driver id is sent as "id"; a null data object gives a null result instead of a
        // default.
        getAjaxDataObject(
            path = "/api/driver/promotionCode",
            params = mapOf("id" to driverId.toString()),
            token = account.authToken,
        )?.toDriverBackendPromotionCode()
    }

    suspend fun fetchDriverRuntimeConfigs(
        account: DriverAccount,
    ): DriverBackendRuntimeConfig = withContext(Dispatchers.IO) {
        // A missing data object falls back to a default DriverBackendRuntimeConfig, so callers
        // never get null here, unlike the promotion code and banner calls.
        getAjaxDataObject(
            path = "/api/driver/allConfigs",
            params = emptyMap(),
            token = account.authToken,
        )?.toDriverBackendRuntimeConfig() ?: DriverBackendRuntimeConfig()
    }

}
