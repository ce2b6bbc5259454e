/*
 * Serves ad strategy data by pairing a local strategy store with an online requester that fills
 * it. init builds both from the application context and runs one request on the calling thread.
 * After that, most getters queue an asynchronous request and then read from the local store. When
 * the device is offline, a one-shot network listener requests again once connectivity returns. The
 * "New" getters create the local store on demand with the app context, so they work before init.
 * They never create the online requester, though, so no request is sent until init has run.
 */
package com.ixtavio.overseas.ad.strategy.interapi

import android.content.Context
import android.text.TextUtils

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.manager.netstate.NetChangeListener
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.IAdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.interapi.tasks.ILocalStrategy
import com.ixtavio.overseas.ad.strategy.interapi.tasks.IOnlineStrategy
import com.ixtavio.overseas.ad.strategy.interapi.tasks.LocalStrategyImpl
import com.ixtavio.overseas.ad.strategy.interapi.tasks.OnlineStrategyImpl
import com.ixtavio.overseas.ad.strategy.utils.OvAdStrategyLogger

class AdStrategyLoaderImpl : IAdStrategyLoader {
    /**
     * Volatile so that instances created under the lock in checkAndInitTask, or in the New
     * getters, are seen by threads that read the fields without locking, such as the pool tasks
     * started in refreshOnlineStrategy.
     */
    @Volatile
    private var mOnlineStrategy : IOnlineStrategy? = null
    @Volatile
    private var mLocalStrategy: ILocalStrategy? = null
    /**
     * Set before the tasks are built so that repeated init calls return early; it is reset to
     * false only when init receives a null context.
     */
    private var mIsInit = false
    /**
     * Holds the application context and is set only in init; before init, isNetAvailable in
     * refreshOnlineStrategy is given null.
     */
    private var mContext: Context? = null

    /**
     * 检测tasks是否已经存在
     */
    @Synchronized
    private fun checkAndInitTask(context: Context) {
        // The local store must exist first because OnlineStrategyImpl is constructed with it,
        // dereferenced with !!.
        if (mLocalStrategy == null) {
            mLocalStrategy = LocalStrategyImpl(context)
        }
        if (mOnlineStrategy == null) {
            mOnlineStrategy = OnlineStrategyImpl(context, mLocalStrategy!!)
        }
    }

    /**
     * Reacts only to an available network: it requests once, if a strategy URL is configured, and
     * then unregisters itself. A later offline spell therefore needs refreshOnlineStrategy to
     * register it again.
     */
    private val fNetworkListener = object : NetChangeListener {
        override fun onNetChange(isNetAvailable: Boolean, netType: String) {
            if (isNetAvailable) {
                try {
                    OvAdStrategyLogger.i(TAG, "NetworkChanged and Network isAvailable, request strategy!")
                    if (StrategyUtils.hasAdStrategyUrl()) {
                        ThreadPoolTool.executeNetTask { mOnlineStrategy?.doRequest() }
                    }else{
                        OvAdStrategyLogger.i(TAG, "onNetChanged: ${StrategyUtils.getNoAdStrategyMsg()} ")
                    }
                    // Unregisters even when no URL is configured, so a missing URL does not keep
                    // the listener firing on every network change.
                    NetworkStateManager.unRegisterNetChangeListener(this)
                } catch (e: Exception) {
                    OvAdStrategyLogger.e(TAG, "onNetChanged=====", e)
                }
            }
        }
    }

    /**
     * When offline it registers the listener but still calls doRequest. isAsyncRequest decides
     * between the net thread pool and the caller's thread. Any exception is logged and swallowed,
     * so callers never see a request failure.
     */
    private fun refreshOnlineStrategy(isAsyncRequest: Boolean) {
        try {
            if (!NetworkStateManager.isNetAvailable(mContext)) {
                OvAdStrategyLogger.i(TAG, "no net, addNetworkListener!")
                NetworkStateManager.registerNetChangeListener(fNetworkListener)
            }
            if (isAsyncRequest) {
                ThreadPoolTool.executeNetTask { mOnlineStrategy?.doRequest() }
            }else{
                mOnlineStrategy?.doRequest()
            }
        } catch (e: Exception) {
            OvAdStrategyLogger.e(TAG, "doStrategyRequest...", e)
        }
    }

    /**
     * Clears the stored strategy and resets the online requester's request time. Both are safe
     * calls and do nothing before init.
     */
    override fun clearStrategy() {
        OvAdStrategyLogger.i(TAG, "clearStrategy =======>")
        mLocalStrategy?.clearStrategy()
        mOnlineStrategy?.resetRequestTime()
    }

    /**
     * 获取Ad服务器超时时间
     */
    override fun getAdServerTimeOut(context: Context?): Long {
        // Falls back to 10 * 1000L = 10000 when the local store or its common info is missing.
        return mLocalStrategy?.getCommonStrategyInfo()?.getAdServerRequestTimeout() ?: (10 * 1000L)
    }

    /**
     * 获取Ad服务器地址
     */
    override fun getAdServerUrl(context: Context?): String {
        return mLocalStrategy?.getCommonStrategyInfo()?.getAdServerUrl() ?: ""
    }

    /**
     * Maps each posID's auto-display activity name to its PosIdInfoData. A later posID with the
     * same activity name overwrites an earlier one, and posIDs with no activity name are left out.
     */
    override fun getAutoDisplayAdMap(): Map<String, PosIdInfoData> {
        val map = HashMap<String, PosIdInfoData>()
        val strategyInfo = getCommonStrategyInfo()
        if (strategyInfo != null) {
            strategyInfo.getPosIDList()?.let {
                it.forEach { posId ->
                    val posInfo = AdStrategyLoader.getInstance().getPosIdInfoData(posId)
                    val activityName = posInfo?.autoDisplayPage?.getActivityName() ?: ""
                    if (!TextUtils.isEmpty(activityName)) {
                        OvAdStrategyLogger.d(TAG, "getAutoDisplayAdMap posID = $posId")
                        // posInfo is non-null here, because a null posInfo yields "" for
                        // activityName, which fails the isEmpty check.
                        map[activityName] = posInfo!!
                    }
                }
            }
        }
        return map
    }

    /**
     * 获取常规策略,ok
     */
    @Deprecated("给老链路用的新链路用返回值为为空的函数")
    override fun getCommonStrategyInfo(): CommonStrategyInfo? {
        // Each call queues an asynchronous request before returning whatever the local store
        // currently holds.
        refreshOnlineStrategy(true)
        return mLocalStrategy?.getCommonStrategyInfo()
    }

    override fun getCommonStrategyInfoNew(): CommonStrategyInfo {
        // Creates the local store lazily under the instance lock so this path works without init.
        // The online requester stays null, so refreshOnlineStrategy's doRequest is skipped.
        synchronized(this) {
            if(this.mLocalStrategy == null){
                this.mLocalStrategy = LocalStrategyImpl(ContextHelper.getAppContext()!!)
            }
        }
        refreshOnlineStrategy(true)
        return this.mLocalStrategy!!.getCommonStrategyInfoNew()
    }

    /**
     * Collects, in posID order, each PosIdInfoData flagged needPreloadResource. It returns an
     * empty list when there is no strategy or the posID list is null.
     */
    override fun getNeedPreloadAdList(): List<PosIdInfoData> {
        val map = ArrayList<PosIdInfoData>()
        val strategyInfo = getCommonStrategyInfo()
        if (strategyInfo != null) {
            strategyInfo.getPosIDList()?.let {
                it.forEach { posId ->
                    val posInfo = AdStrategyLoader.getInstance().getPosIdInfoData(posId)
                    if (posInfo != null && posInfo.needPreloadResource) {
                        OvAdStrategyLogger.d(TAG, "getNeedPreloadAdList posID = $posId")
                        map.add(posInfo)
                    }
                }
            }
        }
        return map
    }

    /**
     * 新逻辑用的
     */
    override fun getNeedPreloadAdListNew(): List<PosIdInfoData> {
        val map = ArrayList<PosIdInfoData>()
        // In this path both the common info and its posID list are used without null checks.
        getCommonStrategyInfoNew().getPosIDList().forEach { posId ->
            val posInfo = AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId)
            if (posInfo.needPreloadResource) {
                OvAdStrategyLogger.d(TAG, "getNeedPreloadAdList posID = $posId")
                map.add(posInfo)
            }
        }
        return map
    }

    /**
     * 获取平台广告位id
     */
    override fun getPlacementId(posId: String?): String? {
        // Both null and "" take this branch.
        if (TextUtils.isEmpty(posId)) {
            OvAdStrategyLogger.i(TAG, "posId is null!")
            return null
        }
        getPosIdInfoData(posId)?.run {
            // Joins every channel placementId followed by "|". The regex ".$" then removes only
            // the last character, the trailing pipe. For example, ids A and B give "A|B|", which
            // becomes "A|B".
            if (channelPosInfoDataList != null && channelPosInfoDataList.size > 0) {
                val placementBuilder = StringBuilder()
                for (channelPosInfoData in channelPosInfoDataList) {
                    placementBuilder.append(channelPosInfoData.placementId)
                    placementBuilder.append("|")
                }
                var placementIds = placementBuilder.toString()
                placementIds = placementIds.replaceFirst(".$".toRegex(), "")
                OvAdStrategyLogger.i(TAG, "placementIds = $placementIds")
                return placementIds
            }
        }
        return null
    }

    @Deprecated("给老链路逻辑用的")
    override fun getPosIdInfoData(posId: String?): PosIdInfoData? {
        refreshOnlineStrategy(true)
        return mLocalStrategy?.getPosInfoByPosID(posId ?: "")
    }

    /**
     * Keeps the order of posIds, skips ids with no info and returns an empty list when posIds is
     * null. Each lookup queues its own asynchronous refresh.
     */
    override fun getPosIdInfoDataList(context: Context?, posIds: MutableList<String>?): List<PosIdInfoData> {
        val positionList = ArrayList<PosIdInfoData>()
        posIds?.run {
            for (index in this.indices) {
                getPosIdInfoData(this[index])?.run {
                    positionList.add(this)
                }
            }
        }
        return positionList
    }

    override fun getPosIdInfoDataNew(posId: String): PosIdInfoData? {
        // Same lazy creation as getCommonStrategyInfoNew, so the online request is skipped until
        // init has built mOnlineStrategy.
        synchronized(this) {
            if (this.mLocalStrategy == null) {
                this.mLocalStrategy = LocalStrategyImpl(ContextHelper.getAppContext()!!)
            }
        }
        this.refreshOnlineStrategy(true)
        return this.mLocalStrategy!!.getPosInfoByPosIDNew(posId)
    }

    /**
     * Reads the local store directly, with no refresh and no lazy creation, so it returns null
     * before the store exists.
     */
    override fun getRawPosIdInfoData(posId: String): PosIdInfoData? {
        return this.mLocalStrategy?.getRawPosIdInfoData(posId)
    }

    override fun getStrategyLoadErrorInfo(): Triple<Int, String, Long>? {
        return mLocalStrategy?.getStrategyLoadErrorInfo(LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO)
    }

    override fun getStrategyUpdateTime(): Triple<Long, Long, Long> {
        // The Triple order is last update time, last update time recorded by the client, then next
        // update time.
        return Triple(InnerStgUtils.getStrategyLastUpdateTime(), InnerStgUtils.getStrategyLastUpdateTimeByClient(), InnerStgUtils.getStrategyNextUpdateTime())
    }

    /**
     * Returns the position's userProtectionPeriod, or null for an empty posId or a posId with no
     * info.
     */
    override fun getUserProtectionPeriod(posId: String?): Long? {
        if (TextUtils.isEmpty(posId)) {
            OvAdStrategyLogger.i(TAG, "posId is null!")
            return null
        }
        getPosIdInfoData(posId)?.let {
            return it.userProtectionPeriod
        }
        return null
    }

    /**
     * A null context throws before any state is stored. The first valid call keeps the application
     * context, builds both tasks and requests synchronously.
     */
    override fun init(context: Context?) {
        if (context == null) {
            mIsInit = false
            throw java.lang.IllegalArgumentException("context is null or appId is null!")
        }
        if (mIsInit) {
            // 已经初始化过了
            return
        } else {
            val startTime = System.currentTimeMillis()
            mIsInit = true
            // 初始化
            this.mContext = context.applicationContext
            this.checkAndInitTask(this.mContext!!)
            refreshOnlineStrategy(false)
            AdLogUtils.e("OVERSEAS_AD:SDK_INIT: AdStrategyLoaderImpl", "init ===> cost time " + (System.currentTimeMillis() - startTime))
        }
    }

    override fun isApkInWhiteList(channel: String?, pkgName: String?): Boolean {
        try {
            // 策略缺失、白名单为空或命中渠道白名单时视为在白名单中，否则按包名白名单判断
            OvAdStrategyLogger.i(TAG, "channel>>${channel}pkgName>>$pkgName")
            // Any exception below also counts as whitelisted. For example, a non-empty channel
            // list that misses the channel, together with an empty package list, falls through to
            // the final return true.
            val strategyData = getCommonStrategyInfo()
            if (strategyData == null || strategyData.getSafeScanerData() == null) {
                OvAdStrategyLogger.i(TAG, "StrategyResponseData or SafeScannerData is null")
            } else {
                if (CheckUtils.isListEmpty(strategyData.getSafeScanerData()?.getWhitelistChannel())) {
                    OvAdStrategyLogger.i(TAG, "WhitelistChannel is null")
                } else {
                    // The comparison with == true treats a null list, or a missing safe-scanner
                    // block, as no match.
                    if (strategyData.getSafeScanerData()?.getWhitelistChannel()?.contains(channel) == true) {
                        OvAdStrategyLogger.i(TAG, "app is in the channel" + strategyData.getSafeScanerData()?.getWhitelistChannel()?.toString())
                        return true
                    }
                    OvAdStrategyLogger.i(TAG, "app is not in the channel" + strategyData.getSafeScanerData()?.getWhitelistChannel())
                    if (CheckUtils.isListEmpty(strategyData.getSafeScanerData()?.getWhitelistPackage())) {
                        OvAdStrategyLogger.i(TAG, "whitelistPkg is null")
                    } else {
                        OvAdStrategyLogger.i(TAG, " whitelist:" + strategyData.getSafeScanerData()?.getWhitelistPackage())
                        return strategyData.getSafeScanerData()?.getWhitelistPackage()?.contains(pkgName) == true
                    }
                }
            }
        } catch (e: Exception) {
            OvAdStrategyLogger.w(TAG, "", e)
            return true
        }
        return true
    }

    override fun loadAdIgnoreNetState(): Boolean {
        // Defaults to false when no common strategy is available.
        return getCommonStrategyInfo()?.getLoadAdIgnoreNetState() ?: false
    }

    override fun refreshStrategy() {
        // Runs doRequest on the caller's thread, with no network check or listener registration.
        // It does nothing before init.
        mOnlineStrategy?.doRequest()
    }

    companion object {
        private const val TAG = "AdStrategyLoaderImpl"
    }
}
