/*
 * Being private, these two sheet kinds are visible only inside this file.
 */
package com.welririx.driver.feature.createorder

private enum class CreateOrderConfigSheet {
    Template,
    Weather,
}
