package com.ixtavio.overseas.ad.api.params

/**
 * CMP (Consent Management Platform) 初始化配置参数
 *
 * CMP用于在GDPR/CCPA地区初始化隐私同意管理流程
 *
 * @param settingsId CMP 设置 ID
 * @param lazyInitDelayTime 延迟初始化CMP的时间（毫秒），默认5000ms (5秒)
 * @param isEU 是否为欧盟地区（GDPR地区）
 */
class CmpInitOptions(
    var settingsId: String = "",
    var lazyInitDelayTime: Long = 5000,
    var isEU: Boolean? = null,
)
