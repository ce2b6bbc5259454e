// Stand-in for the Usercentrics consent SDK: the options, settings, statuses and consents that its
// callers pass and read.
package com.usercentrics.sdk

import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel

data class UsercentricsOptions(
    val settingsId: String,
    val timeoutMillis: Long,
    val loggerLevel: UsercentricsLoggerLevel,
    val initTimeoutMillis: Long,
)

data class UsercentricsReadyStatus(val shouldCollectConsent: Boolean, val consents: List<UsercentricsServiceConsent>)

data class UsercentricsConsentUserResponse(val consents: List<UsercentricsServiceConsent>)

data class UsercentricsServiceConsent(val templateId: String, val status: Boolean)

data class BannerSettings(val secondLayerStyleSettings: SecondLayerStyleSettings? = null)

data class SecondLayerStyleSettings(val showCloseButton: Boolean? = null)

data class TCFData(val tcString: String)
