package com.welririx.driver.feature.createorder

/**
 * These are the only two fields the quick-edit dialog of the create screen edits.
 */
internal enum class CreateOrderEditableField {
    City,
    CustomerPhone,
}
