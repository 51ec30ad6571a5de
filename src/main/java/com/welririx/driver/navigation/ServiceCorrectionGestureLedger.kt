/*
 * Rejects repeated gesture ids for the current order and forgets all remembered ids when the order
 * number changes.
 */
package com.welririx.driver.navigation

class ServiceCorrectionGestureLedger(
    private val maxRememberedGestures: Int = 128,
) {
    private var activeOrderNo: String? = null
    private val committedGestureIds = LinkedHashSet<Long>()

    /**
     * Returns true only for an id not yet seen for this order; a repeat returns false and changes
     * nothing.
     */
    fun accept(orderNo: String, gestureId: Long): Boolean {
        if (activeOrderNo != orderNo) {
            activeOrderNo = orderNo
            committedGestureIds.clear()
        }
        if (!committedGestureIds.add(gestureId)) return false
        // Set iteration follows insertion order, so the oldest id goes first; with the default
        // 128, a 129th id evicts the first.
        while (committedGestureIds.size > maxRememberedGestures) {
            val iterator = committedGestureIds.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                iterator.remove()
            }
        }
        return true
    }
}
