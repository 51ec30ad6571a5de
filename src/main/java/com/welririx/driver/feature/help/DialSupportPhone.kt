/*
 * Wraps a support number as a no-argument callback that opens the phone dialer prefilled with that
 * number, using an ACTION_DIAL intent.
 */
package com.welririx.driver.feature.help

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class DialSupportPhone(
    private val context: Context,
    private val supportPhone: String,
) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$supportPhone")))
    }
}
