/*
 * Renders the collection-QR card as a lazy-list item and opens an image picker for whichever
 * payment channel the driver picks. The chosen channel lives in the shared pendingQrChannel state.
 */
package com.welririx.driver.feature.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount

internal class CollectionQrItem(
  private val account: DriverAccount,
  private val collectionQrUploading: Boolean,
  private val pendingQrChannel: MutableState<CollectionQrChannel?>,
  private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
) {
  @Composable
  fun LazyItemScope.Content() {
    CollectionQrSectionCard(
      account = account,
      uploading = collectionQrUploading,
      activeChannel = pendingQrChannel.value,
      onChooseWechat = {
        pendingQrChannel.value = CollectionQrChannel.Wechat
        imagePickerLauncher.launch("image/*")
      },
      onChooseAlipay = {
        pendingQrChannel.value = CollectionQrChannel.Alipay
        imagePickerLauncher.launch("image/*")
      },
    )
  }
}
