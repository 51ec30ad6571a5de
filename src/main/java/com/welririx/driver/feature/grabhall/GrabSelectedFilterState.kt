/*
 * Each call creates a new, independent MutableState, so callers must hold on to the result to keep
 * the selection across recompositions.
 */
package com.welririx.driver.feature.grabhall

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * 作用：创建抢单大厅当前筛选项的状态，初始为“全部”。
 */
internal object GrabSelectedFilterState : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("全部")
}
