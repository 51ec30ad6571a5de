/*
 * Lets a Compose DisposableEffect unregister its lifecycle observer from the owner on dispose, so
 * events stop once the effect leaves composition.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AppUpdateInstallObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
