/*
 * Uploader stub that accepts any batch of order payloads and does nothing.
 */
package com.welririx.driver.data.backend

class MockCompletedOrderBatchUploader : CompletedOrderBatchUploader {
    override fun uploadBatch(orderPayloads: List<String>) {
    }
}
