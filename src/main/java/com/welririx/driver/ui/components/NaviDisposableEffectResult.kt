package com.welririx.driver.ui.components

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import kotlin.jvm.internal.Ref

/**
 * Tears down the guided navigation session: removes map overlays and the lifecycle
 * observer, stops navigation and GPS, detaches listeners, and destroys the view and
 * the navigation engine. Each teardown step ignores its own failure.
 */
class NaviDisposableEffectResult(
    private val sessionKey: String,
    private val lifecycle: Lifecycle,
    private val lifecycleObserver: LifecycleEventObserver,
    private val scope: DisposableEffectScope,
    private val destroyed: Ref.BooleanRef,
    private val overlayHandles: MutableState<NaviOverlayHandles?>,
    private val navi: AMapNavi,
    private val naviListener: AMapNaviListener,
    private val naviView: AMapNaviView
) : DisposableEffectResult {
    override fun dispose() {
        Log.d("ThwDriverNav", "dispose_navigation session=$sessionKey destroyEngine=true")
        remove(overlayHandles.value)
        // The observer is removed first so no later lifecycle event can run teardown again, and
        // the destroyed flag checked below can no longer change.
        lifecycle.removeObserver(lifecycleObserver)
        runCatching { navi.stopNavi() }
        runCatching { navi.stopGPS() }
        // The listener is detached after stopping so no further callbacks reach this disposed
        // composition.
        runCatching { navi.removeAMapNaviListener(naviListener) }
        runCatching { naviView.setOnTouchListener(null) }
        runCatching { naviView.setAMapNaviViewListener(null) }
        runCatching { naviView.onPause() }
        // The view may already have been destroyed by the lifecycle observer.
        if (!destroyed.element) runCatching { naviView.onDestroy() }
        // This static call destroys the shared engine. It runs last so every call above still
        // reaches a live instance.
        runCatching { AMapNavi.destroy() }
    }
}

// Takes the driven-path overlays off the map; a handle that was never added is skipped.
private fun remove(handles: NaviOverlayHandles?) {
    runCatching { handles?.drivenPathGlow?.remove() }
    runCatching { handles?.drivenPathArrow?.remove() }
}
