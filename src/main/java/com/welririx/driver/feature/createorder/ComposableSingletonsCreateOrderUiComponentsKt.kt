/*
 * Holds four composable lambdas, each built once by composableLambdaInstance with its own fixed
 * integer key and the tracking flag false. Each is then cast to a plain function type taking its
 * scope receiver (if any), a Composer and an Int, so the same instance can be reused as content on
 * every recomposition.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Route
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the create-order UI components.
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsCreateOrderUiComponentsKt {
    /**
     * ColumnScope content that ignores the scope and draws only the billing inputs card.
     */
    internal val lambda_1: Function3<ColumnScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    -1466187213,
                    false,
                    @Composable { _: ColumnScope ->
                        CreateOrderBillingInputsCard()
                    }
            ) as Function3<ColumnScope, Composer, Int, Unit>

    /**
     * Takes no receiver, so it is typed as Function2 with just the Composer and Int parameters.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> =
            composableLambdaInstance(
                    -2087553218,
                    false,
                    @Composable {
                        // Shows the route icon with a search-in-progress title and body.
                        CreateOrderAddressSearchStateCard(
                                icon = Icons.Outlined.Route,
                                title = "正在搜索附近地址",
                                body = "正在返回更精确的地址结果。"
                        )
                    }
            ) as Function2<Composer, Int, Unit>

    /**
     * LazyItemScope content that renders the vehicle selection header as a lazy list item.
     */
    internal val lambda_3: Function3<LazyItemScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    -1353517602,
                    false,
                    @Composable { _: LazyItemScope ->
                        CreateOrderVehicleSelectionHeader()
                    }
            ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Draws the same search state card as lambda_2, but with a LazyItemScope receiver so it fits a
     * lazy list item. It is a separate instance with a different key.
     */
    internal val lambda_4: Function3<LazyItemScope, Composer, Int, Unit> =
            composableLambdaInstance(
                    1494917639,
                    false,
                    @Composable { _: LazyItemScope ->
                        CreateOrderAddressSearchStateCard(
                                icon = Icons.Outlined.Route,
                                title = "正在搜索附近地址",
                                body = "正在返回更精确的地址结果。"
                        )
                    }
            ) as Function3<LazyItemScope, Composer, Int, Unit>
}
