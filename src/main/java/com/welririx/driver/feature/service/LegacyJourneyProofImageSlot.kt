/*
 * Lists the five vehicle proof photo slots: front, back, left, right and dashboard. Each slot
 * carries a Chinese label, a Chinese shooting tip and its own fallback JPEG file name.
 */
package com.welririx.driver.feature.service

enum class LegacyJourneyProofImageSlot(
    val label: String,
    val summary: String,
    val fallbackFileName: String,
) {
    /**
     * The tip asks for the vehicle front and the front of the plate.
     */
    Front(
        label = "车身前照",
        summary = "建议拍到车头与车牌正面。",
        fallbackFileName = "legacy_proof_front.jpg",
    ),
    Back(
        label = "车身后照",
        summary = "建议拍到车尾与尾部完整状态。",
        fallbackFileName = "legacy_proof_back.jpg",
    ),
    Left(
        label = "车身左照",
        summary = "建议拍到左侧车身与轮毂状态。",
        fallbackFileName = "legacy_proof_left.jpg",
    ),
    Right(
        label = "车身右照",
        summary = "建议拍到右侧车身与轮毂状态。",
        fallbackFileName = "legacy_proof_right.jpg",
    ),
    /**
     * The tip asks for the dashboard to be lit, with mileage or warning lights clearly visible.
     */
    Dashboard(
        label = "仪表盘照",
        summary = "建议点亮仪表盘并拍清里程或报警灯状态。",
        fallbackFileName = "legacy_proof_dashboard.jpg",
    ),
}
