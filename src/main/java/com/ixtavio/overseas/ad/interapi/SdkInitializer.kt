/*
 * Wires the ad SDK's delegate slots to their implementations in one call. Later code reaching
 * frequency, strategy, top-activity checks, report parameters, the memory pool, cloud config,
 * event reporting, init config and third-party ads then finds a concrete implementation. Each line
 * only assigns a slot, except event reporting, which also starts work on a background thread.
 */
package com.ixtavio.overseas.ad.interapi

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.TopActivityCheckDelegate
import com.ixtavio.overseas.ad.entry.api.delegate.AdStrategyDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.MemoryAdPoolDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.ReportInfoDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.SdkInitConfigDelegateImpl
import com.ixtavio.overseas.ad.strategy.api.delegate.CloudJsonConfigDelegateImpl
import com.ixtavio.overseas.ad.strategy.interapi.frequency.AdFrequencyDelegateImpl
import com.ixtavio.overseas.ad.third.api.ThirdTemplateAdFactory
import com.ixtavio.overseas.ad.interapi.delegate.EventReportDelegateImpl
import com.ixtavio.overseas.ad.interapi.delegate.TopActivityAdsDelegateImpl

/**
 * des：SDK 初试化
 */
object SdkInitializer {
    /**
     * Calling init again reassigns every slot and schedules another event-report initialization
     * task.
     */
    @JvmStatic
    fun init(initParams: InitParams) {
        AdFrequencyDelegate.setDelegate(AdFrequencyDelegateImpl) //广告频次管理

        AdStrategyDelegate.delegate = AdStrategyDelegateImpl  //自定义策略

        TopActivityCheckDelegate.setTopActivityAdsDelegate(TopActivityAdsDelegateImpl) // 上层获取当前活动页是否是广告展示

        ReportInfoDelegate.reportInfoDelegate = ReportInfoDelegateImpl // 上报公参

        MemoryAdPoolDelegate.delegate = MemoryAdPoolDelegateImpl  //广告缓冲池

        CloudJsonConfigDelegate.delegate = CloudJsonConfigDelegateImpl//云控配置获取

        // create returns at once while initialization is still running, so events reported before
        // it finishes are queued. The application context is passed, and a null brand or region
        // becomes an empty string.
        EventReportDelegate.setEventReportImpl(
            EventReportDelegateImpl.create(
                initParams.context.applicationContext,
                initParams.brand ?: "",
                initParams.region ?: ""
            )
        )//埋点
        SdkInitConfigDelegate.sdkInitConfigDelegate = SdkInitConfigDelegateImpl//初始配置

        ThirdSdkDelegate.delegate = ThirdTemplateAdFactory//第三方SDK广告配置
    }
}
