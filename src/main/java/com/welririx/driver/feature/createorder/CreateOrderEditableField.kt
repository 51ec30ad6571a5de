package com.welririx.driver.feature.createorder

/**
 * File-private; these are the only two editable fields this enum names.
 */
private enum class CreateOrderEditableField {
    City,
    CustomerPhone,
}
