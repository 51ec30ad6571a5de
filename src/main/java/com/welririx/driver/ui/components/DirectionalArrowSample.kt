package com.welririx.driver.ui.components

import com.amap.api.maps.model.LatLng

// 方向箭头采样点：位置 + 朝向
internal data class DirectionalArrowSample(
    val position: LatLng,
    val rotationDegrees: Float
)
