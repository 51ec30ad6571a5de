/*
 * Pairs a view with its generation number, lifecycle state and a String-taking recreation
 * callback.
 */
package com.welririx.driver.ui.components

import android.view.View
import androidx.lifecycle.Lifecycle

data class ManagedPlatformViewHandle<T : View>(
    val view: T,
    val generation: Int,
    val lifecycleState: Lifecycle.State,
    val scheduleRecreation: (String) -> Unit
)
