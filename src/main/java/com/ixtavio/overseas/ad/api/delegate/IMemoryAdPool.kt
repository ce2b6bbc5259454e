package com.ixtavio.overseas.ad.api.delegate

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * Both adCnt and minAdCnt default to 1, so a bare getCacheAdFromPool call asks for one ad. Its
 * result pairs the ad list with a remark string. checkHasMemoryCacheAd hands back a mutable
 * ArrayList.
 */
interface IMemoryAdPool {
    /**
     * 把所有缓存广告排序并储存在广告池中
     */
    fun rankAndUpdatePool(posIdInfoData: PosIdInfoData, multipleAds: List<IMultipleAd>)

    /**
     * 从广告池中获取缓存广告
     *
     * @param   posIdInfoData   请求广告的广告位信息
     * @param   adCnt           请求广告数量
     * @param   minAdCnt        最小广告数量
     * @return  Pair(list: List<IMultipleAd>, remark: String)
     */
    fun getCacheAdFromPool(posIdInfoData: PosIdInfoData, adCnt: Int = 1, minAdCnt: Int = 1): Pair<List<IMultipleAd>, String>

    /**
     * 检查广告位是否存在内存缓存
     *
     * @param   posId          内存缓存的posId
     * @param   checkChannel     内存缓存是否已经命中过该渠道
     * @return  内存缓存中的广告列表
     */
    fun checkHasMemoryCacheAd(posId: String?, checkChannel: Channel?): ArrayList<IMultipleAd>

    /**
     * 检查posId缓存广告，是否已经存在广告池中
     *
     * @param   posId       缓存广告的posId
     * @return  true:存在    false:不存在
     */
    fun checkCacheAdFromNetInPool(posId: String?, reqContext: ReqContext): Boolean
}
