package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// This file shows part 9 of 26 of the class. This part holds the team membership,
// team management, avatar and collection QR upload operations, each run on the IO dispatcher.
// Members used here but declared in other parts:
//   fun getAjaxDataArray(path: String, params: Map<String, String>, token: String): JSONArray
//   private fun getTableRows(path: String, params: Map<String, String>, token: String): JSONArray
//   fun postForm(path: String, params: Map<String, String>, token: String, extra: String? = null): JSONObject
//   fun ensureAjaxSuccess(response: JSONObject): JSONObject
//   private fun JSONArray.toDriverBackendTeamMembers(): List<DriverBackendTeamMember>
//   private fun JSONArray.toDriverBackendTeamLocations(): List<DriverBackendTeamLocation>
//   fun String.takeUnlessBlank(): String?
//   fun DriverAccount.requireDriverId(): Long
//   private fun uploadFileBytes(account: DriverAccount, fileName: String, bytes: ByteArray, mimeType: String): String
//   private fun uploadOssFileBytes(account: DriverAccount, channelName: String, fileName: String, bytes: ByteArray, mimeType: String): String
class LegacyDriverBackendRepository {

    suspend fun fetchPendingTeamMembers(
        account: DriverAccount,
        teamId: Long,
    ): List<DriverBackendTeamMember> = withContext(Dispatchers.IO) {
        // The driver id is resolved before any request is built, so a failure there happens before
        // anything is sent. The same order holds in every method here that sends driverId.
        val driverId = account.requireDriverId()
        getTableRows(
            path = "/api/djTeamMember/pendingList",
            params = mapOf(
                "teamId" to teamId.toString(),
                "driverId" to driverId.toString(),
            ),
            token = account.authToken,
        ).toDriverBackendTeamMembers()
    }

    /**
     * The boolean goes over the form as "1" for approve and "0" for reject.
     */
    suspend fun approveTeamMember(
        account: DriverAccount,
        memberId: Long,
        approved: Boolean,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeamMember/approve",
                params = mapOf(
                    "memberId" to memberId.toString(),
                    "driverId" to driverId.toString(),
                    "approved" to if (approved) "1" else "0",
                ),
                token = account.authToken,
            )
        )
    }

    suspend fun removeTeamMember(
        account: DriverAccount,
        memberId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeamMember/remove",
                params = mapOf(
                    "memberId" to memberId.toString(),
                    "driverId" to driverId.toString(),
                ),
                token = account.authToken,
            )
        )
    }

    suspend fun quitTeam(
        account: DriverAccount,
        teamId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeamMember/quit",
                params = mapOf(
                    "teamId" to teamId.toString(),
                    "driverId" to driverId.toString(),
                ),
                token = account.authToken,
            )
        )
    }

    suspend fun dismissTeam(
        account: DriverAccount,
        teamId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeam/dismiss",
                params = mapOf(
                    "teamId" to teamId.toString(),
                    "driverId" to driverId.toString(),
                ),
                token = account.authToken,
            )
        )
    }

    suspend fun renameTeam(
        account: DriverAccount,
        teamId: Long,
        teamName: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeam/rename",
                params = mapOf(
                    "teamId" to teamId.toString(),
                    "driverId" to driverId.toString(),
                    "teamName" to teamName,
                ),
                token = account.authToken,
            )
        )
    }

    suspend fun fetchTeamMemberLocations(
        account: DriverAccount,
        teamId: Long,
    ): List<DriverBackendTeamLocation> = withContext(Dispatchers.IO) {
        // Unlike the other team calls, no driverId is sent and requireDriverId is never called.
        // Only the teamId and token identify the request.
        getAjaxDataArray(
            path = "/api/djTeam/memberLocations",
            params = mapOf("teamId" to teamId.toString()),
            token = account.authToken,
        ).toDriverBackendTeamLocations()
    }

    /**
     * This returns whatever string uploadFileBytes yields for the uploaded bytes. The caller
     * supplies fileName, which is passed through unchanged.
     */
    suspend fun uploadCommonFile(
        account: DriverAccount,
        fileName: String,
        bytes: ByteArray,
        mimeType: String = "image/jpeg",
    ): String = withContext(Dispatchers.IO) {
        uploadFileBytes(account, fileName, bytes, mimeType)
    }

    /**
     * The default MIME type here is "application/octet-stream", while the byte-array upload
     * defaults to "image/jpeg". Callers sending images from a file should pass the type
     * explicitly.
     */
    suspend fun uploadCommonFileFromFile(
        account: DriverAccount,
        localFile: File,
        fileName: String,
        mimeType: String = "application/octet-stream",
    ): String = withContext(Dispatchers.IO) {
        // The whole file is read into one byte array before uploading. Memory use grows with file
        // size, and the read blocks, which is why it runs inside the IO context.
        uploadFileBytes(account, fileName, localFile.readBytes(), mimeType)
    }

    /**
     * channelName is passed through to the OSS upload unchanged. The result is meant to feed
     * uploadCollectionQrCode.
     */
    suspend fun uploadCollectionQrImageToOss(
        account: DriverAccount,
        channelName: String,
        fileName: String,
        bytes: ByteArray,
        mimeType: String = "image/jpeg",
    ): String = withContext(Dispatchers.IO) {
        uploadOssFileBytes(account, channelName, fileName, bytes, mimeType)
    }

    suspend fun uploadCollectionQrCode(
        account: DriverAccount,
        wechatQrUrl: String? = null,
        alipayQrUrl: String? = null,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/uploadCollectionQrCode",
                params = buildMap {
                    // A null or blank URL leaves its key out of the form entirely rather than
                    // sending an empty value. With both URLs null or blank, only "id" is posted.
                    put("id", driverId.toString())
                    wechatQrUrl?.takeUnlessBlank()?.let { put("wxCollQr", it) }
                    alipayQrUrl?.takeUnlessBlank()?.let { put("zfbCollQr", it) }
                },
                token = account.authToken,
            )
        )
    }

    /**
     * Only "id" and the avatar field are posted to the general edit endpoint. No other driver
     * fields are sent with it.
     */
    suspend fun updateAvatar(
        account: DriverAccount,
        avatarUrl: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/edit",
                params = mapOf(
                    "id" to driverId.toString(),
                    "touxiang" to avatarUrl,
                ),
                token = account.authToken,
            )
        )
    }
}
