package com.welririx.driver.feature.grabhall

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Each val is created once in this object and reused, not rebuilt per call.
 */
object ComposableSingletons {
    // Not named GrabHallScreenKt: the Compose compiler writes its own ComposableSingletons$GrabHallScreenKt
    // class for GrabHallScreen.kt, and the two would share one JVM name.
    object GrabHallScreenLambdas {
        /**
         * Empty-state item shown when the order list has no entries.
         */
        internal val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
            RestrictionCard(
                "当前暂无订单",
                "下拉刷新或切换筛选"
            )
        }
    }
}
