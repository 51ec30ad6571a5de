/*
 * Holds one lazy-item composable that shows an empty card when the current account lacks dispatch
 * permission.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    DispatchEmptyCard(title = "当前账号没有派单权限", summary = "普通会员只保留报单能力。升级钻石或至尊后，才会开启派单、小队和听单能力。")
}
