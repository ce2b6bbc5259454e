/*
 * Builds one template ad for native or banner placements and delivers it to an
 * ITemplateAdListener, as a BaseAdLoaderPro subclass. transformAd wraps the first loaded candidate
 * through TemplateAdHelper and fails with a VerifyException when no template can be made for it.
 * notifySuccess sends the result to the listener, either inline or posted to the main thread,
 * depending on the request's callback-thread setting. loadCacheAd offers a synchronous path that
 * reads an ad already held in memory without starting a load.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdListener
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.TemplateAdHelper

/**
 * template ad
 */
public class TemplateAdLoader :
    BaseAdLoaderPro<ITemplateAdListener, ITemplateAd> {

    private val tag = "TemplateAdLoader"

    /**
     * The listener is non-null here, but it is still read with a safe call in notifySuccess. Only
     * the application context is kept.
     */
    constructor(context: Context?, posId: String, listener: ITemplateAdListener) : super(
        context?.applicationContext,
        posId,
        listener
    )

    override fun getTag(): String {
        return tag
    }

    /**
     * Native and banner placements can both be rendered as a template ad by this loader.
     */
    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.NATIVE, ChannelPlacement.PosType.BANNER)
    }

    /**
     * 同步读取内存中的缓存广告
     */
    fun loadCacheAd(): ITemplateAd? {
        // Takes the first element of the pair returned by getAdFromMemorySync; the result is null
        // when that element is null, so callers must handle a cache miss.
        return getAdFromMemorySync().first
    }

    /**
     * Exceptions thrown by the listener are logged and swallowed, so they do not reach the caller.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: ITemplateAd) {
        val notifyTask = object : Runnable {
            override fun run() {
                try {
                    listener?.onTemplateAdLoaded(ad)
                } catch (e: Exception) {
                    AdLogUtils.w(tag, "notifySuccess.err:", e)
                }
            }
        }
        // The task is posted only when the main thread is requested and the caller is on another
        // thread; otherwise it runs immediately on the current thread.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(notifyTask)
        } else {
            notifyTask.run()
        }
    }

    @Throws(VerifyException::class)
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): ITemplateAd {
        // With no candidates there is nothing to wrap, so the call fails with the count error.
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.L2.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }

        // Only the first candidate is converted. A null result means TemplateAdHelper could not
        // build a template, and the error message records that candidate's posType and posStyle to
        // help diagnose it.
        val tAd = TemplateAdHelper.createTemplateAd(context, multipleAdList.first())
        if (tAd == null) {
            throw VerifyException(
                ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD,
                "transformAd.failed.transform to ITemplateAd:" +
                        multipleAdList.first().posType + "," + multipleAdList.first().posStyle
            )
        } else {
            return tAd
        }
    }
}
