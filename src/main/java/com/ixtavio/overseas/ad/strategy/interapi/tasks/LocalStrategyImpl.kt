/*
 * Keeps the ad strategy in memory and persists it as Gson JSON in MMKV stores whose IDs are the
 * key prefixed with the device region. The strategy is one shared common info object plus one data
 * object per position ID. Writes go through doUpdate under the write half of a lock shared by all
 * instances: position data is replaced first, then common info, then frequency and update-time
 * data, with the JSON written later on an IO thread. Readers take the read half, return the
 * in-memory copy when present, and otherwise parse the stored JSON lazily, moving values found
 * only in the older store layout into the newer one. The New getters turn missing, expired or
 * unreadable data into a StrategyException, reusing an error saved through
 * saveStrategyLoadErrorInfo when one exists, while the deprecated getters return null for missing
 * or invalid data.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData
import com.ixtavio.overseas.ad.strategy.interapi.InnerStgUtils
import com.ixtavio.overseas.ad.strategy.utils.OvAdStrategyLogger
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

internal class LocalStrategyImpl(context: Context) : ILocalStrategy {

    companion object {
        val TAG = "LocalStrategyImpl"

        val KEY_STRATEGY_ERROR = "strategy_load_error_mmkv_id"
        val KEY_COMMON_STRATEGY_INFO = "common_strategy_info_key"

        val KEY_STRATEGY_LOAD_ERROR_INFO = "strategy_load_error_msg_key"
        val KEY_STRATEGY_LOAD_ERROR_CODE = "strategy_load_error_code_key"

        val KEY_STRATEGY_LOAD_ERROR_RECORD_TIME = "strategy_load_error_record_time"

        val ERROR_MSG_COMMON_STRATEGY_SERIALIZED = "commonStrategyInfo serialized failed: "

        val ERROR_MSG_POSINFODATA_SERIALIZED = "posInfoData serialized failed: "

        val ERROR_MSG_POSINFODATA_SAVE = "posInfoData save failed: "

        /**
         * Held in the companion object, so one lock is shared by every instance of this class:
         * doUpdate takes the write half and the checked getters take the read half. A thread
         * holding the write lock may also take the read lock, which updatePosInfoData relies on
         * when it calls getCommonStrategyInfo.
         */
        val mRWLock = ReentrantReadWriteLock()

    }

    /**
     * The application context is kept, so this object does not hold on to whatever Activity or
     * Service context was passed in; it is only used to read the region for store IDs.
     */
    private val mContext: Context = context.applicationContext
    /**
     * Caches MMKV handles of the older layout, keyed by the full region-prefixed ID; mNewMMKVMap
     * does the same for the newer layout.
     */
    private val mMMKVMap: MutableMap<String, MMKV> = ConcurrentHashMap()

    //新mmkvID
    private val mNewMMKVMap: MutableMap<String, MMKV> = ConcurrentHashMap()

    /**
     * In-memory common strategy, volatile so a value set under the write lock or by the
     * synchronized parser is seen by readers on other threads. Null means not loaded yet or
     * cleared.
     */
    @Volatile
    private var mCommonStrategyInfo: CommonStrategyInfo? = null

    /**
     * In-memory position data keyed by posID, filled lazily by parsePosIdInfoFromMMKV and in bulk
     * by updatePosInfoData, which is also the only place entries are removed.
     */
    private val mPosInfoMap: MutableMap<String, PosIdInfoData> = ConcurrentHashMap()

    private val mGson = Gson()

    /**
     * Reads from the newer store and treats the default as a possible miss: it then asks the older
     * store and, when that holds a different value, copies it into the newer store and deletes it
     * from the older one. Example with default 0: the newer store has nothing and the older holds
     * 5, so 5 is written to the newer store, removed from the older and returned. A stored value
     * equal to the default makes every call check the older store. Returns null only when the
     * newer store could not be opened.
     */
    private fun getInt(key: String, defaultValue: Int): Int? {
        var resultInt: Int? = null
        val newMMKV = getNewMMKV(key)
        resultInt = newMMKV?.getInt(key, defaultValue)
        //如果明显取出错误值，走老mmkv并做代码兼容
        if (resultInt != null && resultInt == defaultValue) {
            val mmkv = getMMKV(key)
            resultInt = if (mmkv != null) {
                mmkv.getInt(key, defaultValue)
            } else {
                defaultValue
            }
            if (resultInt != defaultValue) {
                resultInt?.toInt()?.let {
                    newMMKV?.putInt(key, it)
                    mmkv?.remove(key)
                }
            }
        }
        return resultInt
    }


    /**
     * Long values are read only from the newer store, with no fallback to the older layout; the
     * record-time entry is its only caller.
     */
    private fun getLong(key: String, defaultValue: Long): Long {
        val newMMKV = getNewMMKV(key)
        return newMMKV?.getLong(key, defaultValue) ?: defaultValue
    }

    /**
     * Older-layout store: the ID is the region, a dash and the key, so each key has its own store
     * and a different region points to different stores. A handle is cached only when creation
     * returns non-null, so a failed creation is retried on the next call.
     */
    private fun getMMKV(mmkvID: String?): MMKV? {
        val finalID = "${RegionTool.getRegion(mContext)}-$mmkvID"
        OvAdStrategyLogger.d(TAG, "finalID = $finalID")
        return if (mMMKVMap.containsKey(finalID)) {
            mMMKVMap.get(finalID)
        } else {
            val createMMKV2 = MMKVUtils.createMMKV(finalID)
            createMMKV2?.let {
                mMMKVMap.put(finalID, createMMKV2)
            }
            createMMKV2
        }
    }

    /**
     * Newer-layout store, cached like getMMKV but with a fixed infix between region and key, so
     * the two layouts never share an ID. Every write in this class goes to this layout.
     */
    private fun getNewMMKV(mmkvID: String): MMKV? {
        val finalID =
            "${RegionTool.getRegion(mContext)}-OverSea-SDK-AD-LocalStrategyImpl-$mmkvID"
        OvAdStrategyLogger.d(TAG, "finalID = $finalID")
        return if (mNewMMKVMap.containsKey(finalID)) {
            mNewMMKVMap.get(finalID)
        } else {
            val createMMKV = MMKVUtils.createMMKV(finalID)
            createMMKV?.let {
                mNewMMKVMap.put(finalID, createMMKV)
            }
            createMMKV
        }
    }

    /**
     * Same migration as getInt, but any empty result counts as a miss, including the null from a
     * newer store that failed to open. A non-empty value found in the older store is copied into
     * the newer one and removed from the older, so later reads find it in the newer store when
     * that store is open.
     */
    private fun getString(key: String, defaultValue: String?): String? {
        var resultStr: String? = null
        val newMMKV = getNewMMKV(key)
        resultStr = newMMKV?.getString(key, defaultValue)
        //如果明显取出错误值，走老mmkv并做代码兼容
        if (TextUtils.isEmpty(resultStr)) {
            val mmkv = getMMKV(key)
            resultStr = mmkv?.getString(key, defaultValue)
            if (!TextUtils.isEmpty(resultStr)) {
                if (resultStr != null) {
                    newMMKV?.putString(key, resultStr)
                }
                mmkv?.remove(key)
            }
        }
        return resultStr
    }

    /**
     * Synchronized because several readers can hold the read lock at once; only one parses at a
     * time, and a value set by the first is returned to the rest. When nothing is stored the
     * string is empty, Gson returns null for empty input, and the field stays null so the next
     * call reads again. Malformed JSON throws from fromJson and the caller decides how to report
     * it.
     */
    @Synchronized
    private fun parseCommonStrategyInfoFromMMKV(): CommonStrategyInfo? {
        if (mCommonStrategyInfo == null) {
            var startTime = System.currentTimeMillis()
            val commonInfoStr = getString(KEY_COMMON_STRATEGY_INFO, "")
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(
                    TAG,
                    "get CommonStrategyInfo json from mmkv : $commonInfoStr \n cost = ${System.currentTimeMillis() - startTime}"
                )
            }
            startTime = System.currentTimeMillis()
            mCommonStrategyInfo = mGson.fromJson(commonInfoStr, CommonStrategyInfo::class.java)
            OvAdStrategyLogger.d(
                TAG,
                "decode CommonStrategyInfo json cost =${System.currentTimeMillis() - startTime}"
            )
        }
        return mCommonStrategyInfo
    }

    /**
     * Same lazy, synchronized parse for one posID: memory is checked first, and only a
     * successfully parsed object is cached, so a missing entry is looked up in storage again on
     * each call. It does not check isValid; callers that need that check do it.
     */
    @Synchronized
    private fun parsePosIdInfoFromMMKV(posID: String): PosIdInfoData? {
        var posidInfo: PosIdInfoData? = mPosInfoMap.get(posID)
        if (posidInfo == null) {
            var startTime = System.currentTimeMillis()
            val posIdJson = getString(posID, "")
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(
                    TAG,
                    "get PosIdInfoData json from mmkv = $posIdJson \n posID = $posID  cost=${System.currentTimeMillis() - startTime}"
                )
            }
            startTime = System.currentTimeMillis()
            posidInfo = mGson.fromJson(posIdJson, PosIdInfoData::class.java)
            posidInfo?.let {
                mPosInfoMap.put(posID, posidInfo)
            }
            OvAdStrategyLogger.d(
                TAG,
                "PosIdInfoData decode Json cost = ${System.currentTimeMillis() - startTime}  posID=$posID"
            )
        }
        return posidInfo
    }

    /**
     * The three put helpers write only to the newer store, each key in its own store; a store that
     * cannot be opened drops the write without notice.
     */
    private fun putInt(key: String, value: Int) {
        val newMMKV = getNewMMKV(key)
        newMMKV?.putInt(key, value)
    }


    private fun putLong(key: String, value: Long) {
        val newMMKV = getNewMMKV(key)
        newMMKV?.putLong(key, value)
    }

    private fun putString(key: String, value: String) {
        val newMMKV = getNewMMKV(key)
        newMMKV?.putString(key, value)
    }

    /**
     * Sends the throwable to event reporting with the local-strategy origin; the first two
     * arguments are passed as null and empty here.
     */
    private fun reportException(ex: Throwable) {
        EventReportUtils.reportException(
            null,
            "", ResponseErr.ExpFrom.FROM_STRATEGY_LOCAL, ex
        )
    }

    /**
     * Always throws: with a saved error for the common-info key it rebuilds the exception from
     * that code and message, otherwise it throws NEVER_GET.
     */
    @Throws(StrategyException::class)
    private fun throwStrategyNotExistException() {
        val errorInfo = getStrategyLoadErrorInfo(KEY_COMMON_STRATEGY_INFO)
        errorInfo?.let {
            OvAdStrategyLogger.d(TAG, "common strategy error exist, errorInfo = $it")
            // The saved Triple holds code, message and record time; only the first two are used,
            // and the code is mapped back to its enum with fromValue.
            val errorCode = ResponseErr.Res.L2.Strategy.fromValue(it.first)
            throw StrategyException(errorCode, it.second)
        } ?: run {
            OvAdStrategyLogger.d(TAG, "common strategy error not exist!!")
            throw StrategyException(ResponseErr.Res.L2.Strategy.NEVER_GET)
        }
    }

    /**
     * A non-null response replaces the in-memory common info at once, while the caller still holds
     * the write lock, and its JSON is written to the newer store later on an IO thread. Failures
     * there are recorded under the common-info error key instead of thrown. A null response
     * deletes the stored common info from both layouts and clears the field. Any exception on the
     * calling thread is recorded and reported rather than rethrown, so doUpdate goes on with its
     * remaining steps.
     */
    private fun updateCommonStrategyInfo(strategyResponseData: StrategyResponseData?) {
        try {
            strategyResponseData?.run {
                OvAdStrategyLogger.d(TAG, "cover old commonStrategy data")
                // Inside run the unqualified name is resolved on the response first, so the right
                // side is the response's common info when StrategyResponseData declares that
                // member; the left side is qualified so the value lands on this class's field.
                this@LocalStrategyImpl.mCommonStrategyInfo = mCommonStrategyInfo
                ThreadPoolTool.executeIOTask {
                    try {
                        //存commonstrategyinfo
                        val startTime = System.currentTimeMillis()
                        // Reads the field when the task runs, so the JSON written reflects the
                        // field's value at that moment.
                        val commonStrategJson = mGson.toJson(this@LocalStrategyImpl.mCommonStrategyInfo)
                        AdLogUtils.delayAsyncLog {
                            OvAdStrategyLogger.d(
                                TAG,
                                "mCommonStrategyInfo save to mmkv= $commonStrategJson\n cost = ${System.currentTimeMillis() - startTime}"
                            )
                        }
                        putString(KEY_COMMON_STRATEGY_INFO, commonStrategJson)
                    } catch (ex: JsonIOException) {
                        OvAdStrategyLogger.e(TAG, "commonStrategy save failed " + ex.message)
                        // Gson I/O failures get the serialize-failed code with a fixed message
                        // prefix; any other failure falls to the next catch, gets the
                        // unknown-error code and is also reported.
                        saveStrategyLoadErrorInfo(
                            KEY_COMMON_STRATEGY_INFO, Pair(
                                ResponseErr.Res.L2.Strategy.COMMON_INFO_SERIALIZE_FAILED.value,
                                ERROR_MSG_COMMON_STRATEGY_SERIALIZED + ex.message
                            )
                        )
                    } catch (ex1: Throwable) {
                        OvAdStrategyLogger.e(TAG, "c " + ex1.message)
                        saveStrategyLoadErrorInfo(
                            KEY_COMMON_STRATEGY_INFO, Pair(
                                ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value,
                                ex1.message?.let {
                                    it
                                } ?: ""
                            )
                        )
                        reportException(ex1)
                    }
                }
            } ?: run {
                // Both layouts are wiped for this key, so the fallback in getString cannot bring
                // the old JSON back.
                OvAdStrategyLogger.d(TAG, "clear local commonStrategy data")
                getMMKV(KEY_COMMON_STRATEGY_INFO)?.clear()
                getNewMMKV(KEY_COMMON_STRATEGY_INFO)?.clearAll()
                mCommonStrategyInfo = null
            }
        } catch (ex: Throwable) {
            // Reached only for failures on the calling thread; failures inside the IO task are
            // handled there.
            saveStrategyLoadErrorInfo(
                KEY_COMMON_STRATEGY_INFO, Pair(
                    ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value,
                    ex.message?.let {
                        it
                    } ?: ""
                )
            )
            reportException(ex)
            OvAdStrategyLogger.e(TAG, "updateCommonStrategy exception = " + ex.message)
        }
    }

    /**
     * Passes the response's position map to the frequency control and stores its last and next
     * update times through InnerStgUtils; a null response clears the frequency data and sets both
     * times to 0. refreshUpdateStrategyAtSdkVersion runs in both cases.
     */
    private fun updateOtherLocalData(strategyResponseData: StrategyResponseData?) {
        strategyResponseData?.run {
            //更新频控缓存
            AdFrequencyDelegate.updateAdFrequencyFromStg(posIdInfoDataMap)
            //存储上次更新和下次更新时间
            InnerStgUtils.putStrategyLastUpdateTime(lastUpdateTime)
            InnerStgUtils.putStrategyNextUpdateTime(nextTime)
        } ?: run {
            AdFrequencyDelegate.updateAdFrequencyFromStg(null)
            InnerStgUtils.putStrategyLastUpdateTime(0L)
            InnerStgUtils.putStrategyNextUpdateTime(0L)
        }
        InnerStgUtils.refreshUpdateStrategyAtSdkVersion()
    }

    /**
     * Must run before updateCommonStrategyInfo, because the previous position IDs are read from
     * the current common info, and the IDs left over mark the stale entries. Example: old list [A,
     * B, C] and response map {A, C, D}; A, C and D go into memory, B stays in the diff list and is
     * removed from memory, and its stores are cleared on the IO thread after A, C and D are
     * written.
     */
    private fun updatePosInfoData(strategyResponseData: StrategyResponseData?) {
        try {
            // getCommonStrategyInfo takes the read lock while doUpdate holds the write lock, which
            // the read-write lock allows on the same thread. A null common info or a null list
            // gives an empty diff list.
            val diffPosIDList = getCommonStrategyInfo()?.posIDList?.toMutableList() ?: emptyList<String>().toMutableList()
            strategyResponseData?.run {
                OvAdStrategyLogger.d(TAG, "cover old posInfo data")
                strategyResponseData.posIdInfoDataMap.forEach { (key, value) ->
                    mPosInfoMap.put(key, value)
                    diffPosIDList.remove(key)
                }
                AdLogUtils.delayAsyncLog {
                    OvAdStrategyLogger.d(TAG, "the diff posIDList = $diffPosIDList")
                }
                // Memory is pruned right away, so readers no longer see dropped posIDs once the
                // write lock is released.
                diffPosIDList.forEach {
                    mPosInfoMap.remove(it)
                }
                // Writing happens off the calling thread, so the write lock only covers the memory
                // changes. A failure for one posID is recorded under that posID's error key, and
                // the loop goes on with the next one.
                ThreadPoolTool.executeIOTask {
                    strategyResponseData.posIdInfoDataMap.forEach { (key, value) ->
                        try {
                            val startTime = System.currentTimeMillis()
                            val posIDData = mGson.toJson(value)
                            AdLogUtils.delayAsyncLog {
                                OvAdStrategyLogger.d(
                                    TAG,
                                    "posIDData save to mmkv = $posIDData\n cost ${System.currentTimeMillis() - startTime}"
                                )
                            }
                            putString(key, posIDData)
                        } catch (ex: JsonIOException) {
                            saveStrategyLoadErrorInfo(
                                key, Pair(
                                    ResponseErr.Res.L2.Strategy.POSINFO_SERIALIZE_FAILED.value,
                                    ERROR_MSG_POSINFODATA_SERIALIZED + ex.message
                                )
                            )
                        } catch (ex1: Throwable) {
                            AdLogUtils.w(TAG, "updatePosInfoData err!! ", ex1)
                            saveStrategyLoadErrorInfo(
                                key, Pair(
                                    ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value,
                                    ex1.message?.let {
                                        it
                                    } ?: ""
                                )
                            )
                            reportException(ex1)
                        }
                    }
                    //清residual影子posID的mmkv缓存
                    diffPosIDList.forEach {
                        // Stores of dropped posIDs are emptied in both layouts after the new data
                        // has been written.
                        getMMKV(it)?.clear()
                        getNewMMKV(it)?.clear()
                    }
                }
            } ?: run {
                // With a null response, every posID of the previous strategy loses its stored JSON
                // in both layouts, and the whole memory map is emptied.
                OvAdStrategyLogger.d(TAG, "clear local posIDInfo data")
                diffPosIDList.forEach {
                    getMMKV(it)?.clearAll()
                    getNewMMKV(it)?.clearAll()
                }
                mPosInfoMap.clear()
            }
        } catch (ex: Throwable) {
            // Failures on the calling thread are filed under the common-info key, not a posID key,
            // with the pos-data save prefix.
            saveStrategyLoadErrorInfo(
                KEY_COMMON_STRATEGY_INFO,
                Pair(ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value, ERROR_MSG_POSINFODATA_SAVE + ex.message)
            )
            reportException(ex)
            OvAdStrategyLogger.e(TAG, "updatePosInfoData exception = " + ex.message)
        }
    }

    /**
     * Resets both update times and runs a full update with no data, which clears the cached
     * strategy in memory and storage; any Exception is logged and not rethrown.
     */
    override fun clearStrategy() {
        try {
            OvAdStrategyLogger.d(TAG, "clearStrategy ====> !!!!!!!!!!!!!!")
            InnerStgUtils.putStrategyLastUpdateTime(0L)
            InnerStgUtils.putStrategyNextUpdateTime(0L)
            doUpdate(null)
        } catch (e: Exception) {
            OvAdStrategyLogger.e(TAG, "clearStrategy failed: ", e)
        }
    }

    /**
     * Removes only the common-info error entries from the newer layout and the store named by
     * KEY_STRATEGY_ERROR in both layouts; error entries saved under posID keys are left in place.
     */
    override fun clearStrategyLoadErrorInfo() {
        getNewMMKV(KEY_COMMON_STRATEGY_INFO + KEY_STRATEGY_LOAD_ERROR_INFO)?.clear()
        getNewMMKV(KEY_COMMON_STRATEGY_INFO + KEY_STRATEGY_LOAD_ERROR_CODE)?.clear()
        getNewMMKV(KEY_COMMON_STRATEGY_INFO + KEY_STRATEGY_LOAD_ERROR_RECORD_TIME)?.clear()
        getMMKV(KEY_STRATEGY_ERROR)?.clear()
        getNewMMKV(KEY_STRATEGY_ERROR)?.clear()
    }

    /**
     * All three steps run under the write lock, so no reader sees new position data paired with
     * old common info in memory. The order matters because updatePosInfoData reads the previous
     * position list from the common info that the second step replaces. Disk writes queued by the
     * steps may finish after the lock is released.
     */
    override fun doUpdate(strategyResponseData: StrategyResponseData?) {
        mRWLock.writeLock().lock()
        try {
            //更新posInfoData到内存和mmkv
            var startTime = System.currentTimeMillis()
            updatePosInfoData(strategyResponseData)
            OvAdStrategyLogger.d(
                TAG, "updatePosInfoData cost ${System.currentTimeMillis() - startTime}"
            )
            //更新commonStrategyInfo到内存和mmkv
            startTime = System.currentTimeMillis()
            updateCommonStrategyInfo(strategyResponseData)
            OvAdStrategyLogger.d(
                TAG, "updateCommonStrategyInfo cost ${System.currentTimeMillis() - startTime}"
            )
            startTime = System.currentTimeMillis()
            //更新其他缓存数据
            updateOtherLocalData(strategyResponseData)
            OvAdStrategyLogger.d(
                TAG, "update OtherLocalData cost ${System.currentTimeMillis() - startTime}"
            )
        } finally {
            mRWLock.writeLock().unlock()
        }
    }

    /**
     * Under the read lock, returns the cached common info or parses it from storage; any Exception
     * while parsing is logged and gives null, and a missing strategy also gives null.
     */
    @Deprecated(message = "适配老链路 内部不抛出异常")
    override fun getCommonStrategyInfo(): CommonStrategyInfo? {
        val startTime = System.currentTimeMillis()
        mRWLock.readLock().lock()
        try {
            if (mCommonStrategyInfo != null) {
                return mCommonStrategyInfo
            } else {
                if (mCommonStrategyInfo == null) {
                    try {
                        mCommonStrategyInfo = parseCommonStrategyInfoFromMMKV()
                    } catch (ex: Exception) {
                        AdLogUtils.w(TAG, "getCommonStrategyInfo", ex)
                        return null
                    }
                }
                AdLogUtils.delayAsyncLog {
                    OvAdStrategyLogger.d(
                        TAG,
                        "getCommonStrategyInfo = $mCommonStrategyInfo  \n cost = ${System.currentTimeMillis() - startTime}"
                    )
                }
            }
            return mCommonStrategyInfo
        } finally {
            mRWLock.readLock().unlock()
        }
    }

    /**
     * Like getCommonStrategyInfo but never returns null: malformed JSON maps to
     * DESERIALIZE_FAILED, any other parse failure maps to GET_COMMON_INFO_FROM_MMKV_FAILED, and
     * nothing stored falls through to throwStrategyNotExistException, which reuses a saved error
     * when present.
     */
    override fun getCommonStrategyInfoNew(): CommonStrategyInfo {
        val startTime = System.currentTimeMillis()
        mRWLock.readLock().lock()
        try {
            if (mCommonStrategyInfo != null) {
                return mCommonStrategyInfo!!
            } else {
                if (mCommonStrategyInfo == null) {
                    try {
                        mCommonStrategyInfo = parseCommonStrategyInfoFromMMKV()
                    } catch (ex: JsonSyntaxException) {
                        throw StrategyException(errorCode = ResponseErr.Res.L2.Strategy.DESERIALIZE_FAILED)
                    } catch (ex: Throwable) {
                        AdLogUtils.w(TAG, "getCommonStrategyInfoNew.err:${ex.message}", ex)
                        throw StrategyException(errorCode = ResponseErr.Res.L2.Strategy.GET_COMMON_INFO_FROM_MMKV_FAILED)
                    }
                }
                AdLogUtils.delayAsyncLog {
                    OvAdStrategyLogger.d(
                        TAG,
                        "getCommonStrategyInfoNew = $mCommonStrategyInfo  \n cost = ${System.currentTimeMillis() - startTime}"
                    )
                }
            }
            if (mCommonStrategyInfo == null) {
                throwStrategyNotExistException()
            }
            // throwStrategyNotExistException always throws, so this assertion is reached only with
            // a loaded value.
            return mCommonStrategyInfo!!
        } finally {
            mRWLock.readLock().unlock()
        }
    }

    /**
     * Under the read lock, returns cached or parsed position data, or null when it is missing or
     * its isValid flag is false.
     */
    @Deprecated(message = "适配老链路 内部不抛出异常")
    override fun getPosInfoByPosID(posID: String): PosIdInfoData? {
        val startTime = System.currentTimeMillis()
        mRWLock.readLock().lock()
        try {
            val posInfoData =
                if (mPosInfoMap.containsKey(posID)) {
                    mPosInfoMap.get(posID)
                } else {
                    parsePosIdInfoFromMMKV(posID)
                }
            posInfoData?.let {
                if (!it.isValid) {
                    OvAdStrategyLogger.d(TAG, "this strategy is invalid posID = $posID")
                    return null
                }
            }
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(
                    TAG,
                    "getPosInfoByPosID posID = $posID  posInfoData = $posInfoData\n cost = ${System.currentTimeMillis() - startTime}"
                )
            }
            return posInfoData
        } finally {
            mRWLock.readLock().unlock()
        }
    }

    /**
     * Checked variant: parse errors map to DESERIALIZE_FAILED or GET_POSINFOFATA_FROM_MMKV_FAILED
     * with the cause's message, and an entry whose isValid is false gives POSINFO_DATA_IS_EXPIRED.
     */
    override fun getPosInfoByPosIDNew(posID: String): PosIdInfoData {
        val startTime = System.currentTimeMillis()
        mRWLock.readLock().lock()
        try {
            val posInfoData =
                if (mPosInfoMap.containsKey(posID)) {
                    // Entries are removed only under the write lock, and ConcurrentHashMap stores
                    // no nulls, so a key found here still has a value.
                    mPosInfoMap.get(posID)!!
                } else {
                    try {
                        parsePosIdInfoFromMMKV(posID)
                    } catch (ex: JsonSyntaxException) {
                        throw StrategyException(errorCode = ResponseErr.Res.L2.Strategy.DESERIALIZE_FAILED, errorMsg = ex.message ?: "")
                    } catch (ex: Throwable) {
                        AdLogUtils.w(TAG, "getPosInfoByPosIDNew.err:${ex.message}", ex)
                        throw StrategyException(
                            errorCode = ResponseErr.Res.L2.Strategy.GET_POSINFOFATA_FROM_MMKV_FAILED,
                            errorMsg = ex.message ?: ""
                        )
                    }
                }
            if (posInfoData != null) {
                if (!posInfoData.isValid) {
                    //strategy is expired
                    OvAdStrategyLogger.d(TAG, "strategy is invalid, posID = $posID")
                    throw StrategyException(
                        errorCode = ResponseErr.Res.L2.Strategy.POSINFO_DATA_IS_EXPIRED,
                        errorMsg = "posID = $posID"
                    )
                }
            } else {
                // Missing data splits in two cases. With a common strategy present, a saved error
                // for this posID is rethrown, otherwise POSID_STRATEGY_NOT_EXIST is thrown; with
                // none present, the common-info error path decides. Example: common info loaded,
                // posID X absent and no saved error for X gives POSID_STRATEGY_NOT_EXIST with
                // message posID=X.
                if (isExistStrategyInLocal()) {
                    //strategy not exist
                    OvAdStrategyLogger.d(TAG, "common strategy info exist")
                    val errorCache = getStrategyLoadErrorInfo(posID)
                    errorCache?.let {
                        AdLogUtils.delayAsyncLog {
                            OvAdStrategyLogger.d(TAG, "errorInfo exist, errorInfo = $errorCache")
                        }
                        val errorCode = ResponseErr.Res.L2.Strategy.fromValue(it.first)
                        throw StrategyException(errorCode, it.second)
                    } ?: run {
                        OvAdStrategyLogger.d(TAG, "posIDInfo is filter")
                        throw StrategyException(
                            errorCode = ResponseErr.Res.L2.Strategy.POSID_STRATEGY_NOT_EXIST,
                            errorMsg = "posID=$posID"
                        )
                    }
                } else {
                    OvAdStrategyLogger.d(TAG, "common strategy info not exist")
                    throwStrategyNotExistException()
                }
            }
            AdLogUtils.delayAsyncLog {
                OvAdStrategyLogger.d(
                    TAG,
                    "getPosInfoByPosIDNew posID = $posID  posInfoData = $posInfoData\n cost = ${System.currentTimeMillis() - startTime}"
                )
            }
            // Every null branch above ends in a throw, so this assertion only sees data.
            return posInfoData!!
        } finally {
            mRWLock.readLock().unlock()
        }
    }

    /**
     * Reads without the lock and without the isValid check, returning whatever is cached or
     * stored, or null when nothing is stored.
     */
    override fun getRawPosIdInfoData(posID: String): PosIdInfoData? {
        return parsePosIdInfoFromMMKV(posID)
    }

    /**
     * Reads the three entries written by saveStrategyLoadErrorInfo, each from its own store named
     * by the key plus a suffix. The message decides presence: an empty message gives null even if
     * a code or time is stored, and a missing code or time reads as 0.
     */
    override fun getStrategyLoadErrorInfo(key: String): Triple<Int, String, Long>? {
        val errorMsg = getString(key + KEY_STRATEGY_LOAD_ERROR_INFO, "") ?: ""
        val errorCode = getInt(key + KEY_STRATEGY_LOAD_ERROR_CODE, 0) ?: 0
        val errorRecordTime = getLong(key + KEY_STRATEGY_LOAD_ERROR_RECORD_TIME, 0)
        return if (TextUtils.isEmpty(errorMsg)) {
            null
        } else {
            Triple(errorCode, errorMsg, errorRecordTime)
        }
    }

    /**
     * The in-memory check comes first, so a loaded strategy costs no storage read; otherwise it
     * parses and caches the stored JSON, and parse exceptions reach the caller. It takes no lock
     * itself.
     */
    override fun isExistStrategyInLocal(): Boolean {
        return mCommonStrategyInfo != null || parseCommonStrategyInfoFromMMKV() != null
    }

    /**
     * Overwrites any earlier error for the key with this message, this code and the current time
     * in milliseconds. Within this class the key is either the common-info key or a posID,
     * matching what getStrategyLoadErrorInfo and the checked getters look up.
     */
    override fun saveStrategyLoadErrorInfo(key: String, errorInfo: Pair<Int, String>) {
        AdLogUtils.d(TAG, "saveStrategyLoadErrorInfo errorInfo = $errorInfo")
        putString(key + KEY_STRATEGY_LOAD_ERROR_INFO, errorInfo.second)
        putInt(key + KEY_STRATEGY_LOAD_ERROR_CODE, errorInfo.first)
        putLong(key + KEY_STRATEGY_LOAD_ERROR_RECORD_TIME, System.currentTimeMillis())
    }
}
