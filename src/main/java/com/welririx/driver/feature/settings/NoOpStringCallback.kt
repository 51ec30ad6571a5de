package com.welririx.driver.feature.settings

private object NoOpStringCallback : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
