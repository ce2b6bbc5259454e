/*
 * Loads floating ads for one placement and hands them to the listener as template ads. transformAd
 * takes the first ad of a result list, requires it to be an IFloatAd and wraps it via
 * TemplateAdHelper using the loader's context, which is the application context of the one given.
 * notifySuccess then delivers the template ad, moving to the main thread only when asked. Any
 * transform failure surfaces as VerifyException with either a count code or an illegal-transform
 * code.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context

import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IFloatAd
import com.ixtavio.overseas.ad.api.IFloatAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.TemplateAdHelper

class FloatAdLoader(
    context: Context?,
    posId: String?,
    listener: IFloatAdListener?
) : BaseAdLoaderPro<IFloatAdListener, ITemplateAd>(context?.applicationContext, posId, listener) {

    private val tag = "FloatAdLoader"

    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.FLOATER)
    }

    override fun getTag(): String {
        return tag
    }

    /** 处理通知回调 */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: ITemplateAd) {
        val r = Runnable {
            try {
                listener?.onFloatAdLoaded(ad)
            } catch (e: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", e)
            }
        }
        // Main-thread posting happens only for THREAD_MAIN requests made off the main thread.
        // Otherwise the callback runs synchronously on the current thread.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.instance.postRunnable(r)
        } else r.run()
    }

    /** 处理转换 转换失败则抛出异常 */
    @Throws(VerifyException::class)
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): ITemplateAd {
        // Only the first entry counts. An empty list gives the count error rather than the
        // illegal-transform error.
        if (multipleAdList.isEmpty()) throw VerifyException(ResponseErr.Res.L2.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        val firstAd = multipleAdList.first()
        if (firstAd is IFloatAd) {
            // A null result means the float ad could not be turned into a template; the message
            // records its posType and posStyle for diagnosis.
            return TemplateAdHelper.createTemplateAd(context, firstAd)
                ?: throw VerifyException(
                    ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD,
                    "transformAd.failed.transform to ITemplateAd:" + firstAd.posType + "," + firstAd.posStyle
                )
        } else {
            throw VerifyException(
                ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD,
                "transformAd.failed.is not IFloatAd"
            )
        }
    }
}
