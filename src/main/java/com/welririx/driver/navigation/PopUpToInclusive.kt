package com.welririx.driver.navigation

import androidx.navigation.PopUpToBuilder

/** The popUpTo options that remove the target page itself as well as the pages above it. */
internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
