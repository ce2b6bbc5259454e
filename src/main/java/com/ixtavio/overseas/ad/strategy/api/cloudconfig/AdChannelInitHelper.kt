/*
 * Decides whether an ad channel's SDK may be initialized in the user's region, using the channel's
 * init config entity from CloudConfigInitUtil and its comma-separated FORBID_REGION list. When ad
 * logging is on, the decision and the time it took are logged.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import android.content.Context
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitUtil
import java.util.Locale

object AdChannelInitHelper {

    private const val TAG = "AdChannelInitHelper"

    private const val FORBID_REGION_SPLIT = ","

    /**
     * @param context
     * @param channel 广告渠道
     * @param region 用户手机地理位置
     **/
    fun canInit(context: Context?, channel: Int?, region: String?): Boolean {
        val startTime = System.currentTimeMillis()

        var canInit = false
        var forbidRegion: String? = ""
        if (null != channel) {
            // With a null or empty region the config entity is not fetched at all, so the result
            // stays false.
            val sdkInitConfigEntity = if (region.isNullOrEmpty()) {
                null
            } else {
                CloudConfigInitUtil.getSdkInitConfigEntity(context, channel)
            }

            if (!region.isNullOrEmpty() && null != sdkInitConfigEntity) {
                forbidRegion = sdkInitConfigEntity.FORBID_REGION
                //默认可初始化
                canInit = true
                // Any entry equal to ALL or to the region, ignoring case, forbids init; e.g.
                // FORBID_REGION "IN,ID" with region "id" gives false. Entries are not trimmed, so
                // in "IN, ID" the entry " ID" does not match region ID.
                forbidRegion?.split(FORBID_REGION_SPLIT)?.let {
                    val currentRegion = region.uppercase(Locale.ENGLISH)
                    for (i in it) {
                        if (i.equals("ALL", ignoreCase = true) || currentRegion.equals(
                                i,
                                ignoreCase = true
                            )
                        ) {
                            //为all或命中当前地区,则不允许初始化
                            canInit = false
                        }
                    }
                }
            }
        }


        if (AdLogUtils.isAdLogOpen()) {
            // A null channel is logged as the category for value 0.
            val category = Channel.fromValue(channel ?: 0)
            val costTime = System.currentTimeMillis() - startTime
            OvAdInitLogger.d(
                TAG,
                "canInit == >channel:$channel, $category,region:${region}, result:${canInit},  cost time:$costTime forbidRegion:$forbidRegion"
            )
        }

        return canInit
    }
}
