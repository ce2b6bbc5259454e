/*
 * Maps an ad position type and style to a template view factory and asks that factory for a
 * template view. Integer inputs become enums, and a "type_style" key looks up a cached factory. A
 * missing factory is created and cached only when the combination is supported. The result is
 * logged at error level when it is null and at debug level otherwise.
 */
package com.ixtavio.overseas.ad.api.template

import android.content.Context

import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.cmn.interapi.factory.HorizontalNativeLargeTemplateFactory
import com.ixtavio.overseas.ad.cmn.interapi.factory.HorizontalNativeSmallTemplateFactory
import com.ixtavio.overseas.ad.cmn.interapi.factory.IconTemplateFactory
import com.ixtavio.overseas.ad.cmn.interapi.factory.VerticalLargeTemplateFactory

import java.util.concurrent.ConcurrentHashMap

internal object TemplateViewManager {
    private const val tag = "TemplateViewManager"
    /**
     * Shared across threads and holds only non-null factories, so unsupported combinations are
     * evaluated again (to null) on every call.
     */
    private val templateViewFactoryMap: ConcurrentHashMap<String, AbstractTemplateViewFactory> = ConcurrentHashMap()

    /**
     * Only NATIVE and BANNER positions with the vertical large, horizontal native small or large,
     * or icon styles get a factory; every other type or style returns null.
     */
    private fun createTemplateViewFactory(posType: PosType, posStyle: PosStyle): AbstractTemplateViewFactory? {
        return when(posType) {
            PosType.INTERSTITIAL, PosType.UNKNOWN_TYPE, PosType.REWARDED, PosType.APP_OPEN, PosType.FLOATER, PosType.ICON_AD -> null
            PosType.NATIVE, PosType.BANNER -> {
                when(posStyle) {
                    PosStyle.UNKNOWN_STYLE, PosStyle.HORIZONTAL_SMALL, PosStyle.HORIZONTAL_MIDDLE, PosStyle.HORIZONTAL_LARGE, PosStyle.FULL, PosStyle.RANK_LIST, PosStyle.RANKINGS -> null
                    PosStyle.VERTICAL_LARGE_1, PosStyle.VERTICAL_LARGE_2 -> VerticalLargeTemplateFactory()
                    PosStyle.HORIZONTAL_NATIVE_SMALL -> HorizontalNativeSmallTemplateFactory()
                    PosStyle.HORIZONTAL_NATIVE_LARGE -> HorizontalNativeLargeTemplateFactory()
                    PosStyle.ICON -> IconTemplateFactory()
                }
            }
        }
    }

    @JvmStatic
    fun generateTemplateView(context: Context, posType: Int?, posStyle: Int?, templateAdViewAttributes: TemplateAdViewAttributes?): ITemplateAdView? {
        // A null argument is looked up as 0, and any value fromValue cannot resolve becomes the
        // UNKNOWN enum, which later maps to no factory.
        val enumPosTypeRealSafe = PosType.fromValue(posType ?: 0) ?: PosType.UNKNOWN_TYPE
        val enumPosStyleRealSafe = PosStyle.fromValue(posStyle ?: 0) ?: PosStyle.UNKNOWN_STYLE
        // For example, type value 2 and style value 5 give the key "2_5".
        val key = "${enumPosTypeRealSafe.value}_${enumPosStyleRealSafe.value}"
        var factory = templateViewFactoryMap[key]
        if (factory == null) {
            factory = createTemplateViewFactory(enumPosTypeRealSafe, enumPosStyleRealSafe)
            factory?.let {
                templateViewFactoryMap[key] = it
            }
        }
        val templateView = factory?.createTemplateView(context, templateAdViewAttributes)
        val msg = "generateTemplateView ===> getPosTypeAndStyleName(posType, posStyle)  createTemplateView is:${templateView}"
        if (templateView == null) {
            OverseasAdLoaderLogger.e(tag, msg)
        } else {
            OverseasAdLoaderLogger.d(tag, msg)
        }

        return templateView
    }
}
