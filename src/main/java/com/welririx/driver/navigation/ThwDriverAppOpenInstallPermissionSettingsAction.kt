/*
 * Stateless action that forwards each call to the update repository's
 * openInstallPermissionSettings and leaves all update state untouched.
 */
package com.welririx.driver.navigation

import com.welririx.driver.data.update.DriverAppUpdateRepository

/**
 * 生命周期：单次更新实例内持有跳转安装权限设置回调引用；回调本身无状态。
 */
class ThwDriverAppOpenInstallPermissionSettingsAction(
    private val appUpdateRepository: DriverAppUpdateRepository,
) : () -> Unit {
    override fun invoke() {
        appUpdateRepository.openInstallPermissionSettings()
    }
}
