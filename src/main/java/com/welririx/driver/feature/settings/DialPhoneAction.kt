/*
 * Opens the system dialer with a support line's number through an ACTION_DIAL tel: intent, then
 * clears the pending dial line.
 */
package com.welririx.driver.feature.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class DialPhoneAction(
    private val context: Context,
    private val line: SupportPhoneLine,
    private val pendingDialLine: MutableState<SupportPhoneLine?>,
) : () -> Unit {
    override fun invoke() {
        // ACTION_DIAL only fills in the dialer and does not place the call; if startActivity
        // throws, the next line never runs.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${line.number}")))
        pendingDialLine.value = null
    }
}
