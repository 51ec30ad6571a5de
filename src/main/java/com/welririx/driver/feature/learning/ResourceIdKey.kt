package com.welririx.driver.feature.learning

import com.welririx.driver.app.LearningResourceUi

// List item key: the resource id.
internal object ResourceIdKey : Function1<LearningResourceUi, Any> {
    /**
     * Keys must be unique across the list, since lazy lists reject duplicate keys.
     */
    override fun invoke(resource: LearningResourceUi): Any = resource.id
}
