package com.welririx.driver.feature.dispatch

// Click action for a scope chip in TeamDispatchContextCard.
internal class ScopeSelectAction(
    private val onScopeSelected: (DispatchScopeFilter) -> Unit,
    private val scope: DispatchScopeFilter,
) : () -> Unit {
    /**
     * Always reports the scope captured at construction, never a later one.
     */
    override fun invoke() {
        onScopeSelected(scope)
    }
}
