/*
 * Connects the ad SDK to an optional debug tool library at runtime. init finds three Kotlin object
 * singletons by class name through reflection, reads each one's INSTANCE field, and keeps it only
 * if it casts to the matching interface. init must run first; until then clearAdLoadRecords and
 * onProcessActivity only log and return, and isDebugDevices returns false. Every reflective
 * failure is caught and logged, so a missing library leaves the three instance properties null and
 * the host app keeps working. The two record helpers are tried only after the debug manager's
 * class and INSTANCE field are found.
 */
package com.ixtavio.overseas.ad.api.inspect

import android.app.Activity
import android.content.Context
import com.ixtavio.overseas.ad.api.debug.IDebugManager
import com.ixtavio.overseas.ad.api.inspect.record.IAdRecordManager
import com.ixtavio.overseas.ad.api.inspect.record.IDebugCommonInfoRecord
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import kotlin.jvm.JvmStatic

/**
 * 广告调试管理器接口
 *
 * 采用动态加载方式，避免硬编译依赖调试工具库
 * 如果调试工具库不存在，调试功能将不可用，但不影响主功能
 */
object OvAdDebugManager {
    private const val TAG = "OvAdDebugManager"
    /**
     * These names are resolved with Class.forName, so if the tool library moves or renames a
     * class, the lookup throws ClassNotFoundException and that feature stays off.
     */
    private const val DEBUG_MANAGER_CLASS_NAME = "com.ixtavio.overseas.ad.debugtool.api.DebugManagerImp"
    private const val AD_RECORD_MANAGER_CLASS_NAME = "com.ixtavio.overseas.ad.debugtool.api.AdRecordManager"
    private const val DEBUG_COMMON_INFO_RECORD_CLASS_NAME = "com.ixtavio.overseas.ad.debugtool.api.DebugCommonInfoRecord"

    /**
     * 调试管理器实例
     */
    var debugManager: IDebugManager?   = null
        /**
         * Written only by the init code below. It stays null when the library is absent or its
         * object does not implement IDebugManager.
         */
        private set

    /**
     * 广告记录管理器实例
     */
    var adRecordManager: IAdRecordManager? = null
        private set

    /**
     * 调试通用信息记录实例
     */
    var debugCommonInfoRecord: IDebugCommonInfoRecord? = null
        private set

    /**
     * 是否已初始化
     */
    var isInitialized = false
        /**
         * Becomes true only when init's try block completes. It stays false after a caught
         * exception, so a later init call repeats the whole lookup.
         */
        private set

    /**
     * 初始化调试管理器
     *
     * @param context 应用上下文
     */
    @JvmStatic
    fun init(context: Context) {
        // A call after a successful init returns here, so the singletons are not initialized
        // again.
        if (isInitialized) {
            AdLogUtils.d(TAG, "Debug manager already initialized, skipping")
            return
        }

        try {
            AdLogUtils.d(TAG, "Starting to initialize debug manager")
            // 通过反射加载DebugManager类（Kotlin object对象）
            val debugManagerClass = Class.forName(DEBUG_MANAGER_CLASS_NAME)
            AdLogUtils.d(TAG, "Successfully found DebugManager class: $debugManagerClass")
            // 在Kotlin中，object对象通过INSTANCE字段访问单例，但可能是private，需要先设置accessible
            val instanceField = debugManagerClass.getDeclaredField("INSTANCE")
            // getDeclaredField does not bypass visibility; without this, get would throw
            // IllegalAccessException, which the Throwable branch would catch.
            instanceField.isAccessible = true
            // get(null) works because INSTANCE is a static field. as? yields null instead of
            // throwing when the object does not implement IDebugManager.
            val debugManagerInstance = instanceField.get(null) as? IDebugManager

            if (debugManagerInstance != null) {
                debugManager = debugManagerInstance
                // 初始化调试管理器
                debugManagerInstance.init(context)
                AdLogUtils.d(TAG, "Debug manager initialized successfully")
            } else {
                AdLogUtils.w(TAG, "Failed to get DebugManager instance")
            }

            // 初始化广告记录管理器
            initAdRecordManager(context)
            
            // 初始化调试通用信息记录
            initDebugCommonInfoRecord(context)

            // This line is reached even when the cast above failed, so isInitialized can be true
            // while debugManager is null; the later methods therefore check the property as well.
            isInitialized = true
        } catch (e: ClassNotFoundException) {
            // 调试工具库不存在，静默失败
            AdLogUtils.w(TAG, "DebugManager class not found, debug features will be unavailable", e)
        } catch (e: NoSuchFieldException) {
            // Reached when the class exists but declares no INSTANCE field, as with a plain Kotlin
            // class rather than an object.
            AdLogUtils.w(TAG, "DebugManager INSTANCE field not found", e)
        } catch (e: Throwable) {
            // 其他错误只记录日志，不影响主功能
            AdLogUtils.e(TAG, "Failed to initialize debug manager", e)
        }
    }

    /**
     * 初始化广告记录管理器
     */
    private fun initAdRecordManager(context: Context) {
        // Runs only after the debug manager class has resolved. Its own catch blocks keep a
        // failure here from skipping initDebugCommonInfoRecord or leaving isInitialized false.
        try {
            AdLogUtils.d(TAG, "Starting to initialize ad record manager")
            // 通过反射加载AdRecordManager类（Kotlin object对象）
            val adRecordManagerClass = Class.forName(AD_RECORD_MANAGER_CLASS_NAME)
            AdLogUtils.d(TAG, "Successfully found AdRecordManager class: $adRecordManagerClass")
            // 在Kotlin中，object对象通过INSTANCE字段访问单例，但可能是private，需要先设置accessible
            val instanceField = adRecordManagerClass.getDeclaredField("INSTANCE")
            instanceField.isAccessible = true
            val manager = instanceField.get(null) as? IAdRecordManager
            if (manager != null) {
                adRecordManager = manager
                // 初始化广告记录管理器
                manager.init(context)
                AdLogUtils.d(TAG, "Ad record manager initialized successfully")
            } else {
                AdLogUtils.w(TAG, "Failed to get AdRecordManager instance")
            }
        } catch (e: ClassNotFoundException) {
            // 调试工具库不存在，静默失败
            AdLogUtils.w(TAG, "AdRecordManager class not found, ad recording features will be unavailable", e)
        } catch (e: NoSuchFieldException) {
            AdLogUtils.w(TAG, "AdRecordManager INSTANCE field not found", e)
        } catch (e: Throwable) {
            // 其他错误只记录日志，不影响主功能
            AdLogUtils.e(TAG, "Failed to initialize ad record manager", e)
        }
    }
    
    /**
     * 初始化调试通用信息记录
     */
    private fun initDebugCommonInfoRecord(context: Context) {
        try {
            AdLogUtils.d(TAG, "Starting to initialize debug common info record")
            // 通过反射加载DebugCommonInfoRecord类（Kotlin object对象）
            val recordClass = Class.forName(DEBUG_COMMON_INFO_RECORD_CLASS_NAME)
            AdLogUtils.d(TAG, "Successfully found DebugCommonInfoRecord class: $recordClass")
            // 在Kotlin中，object对象通过INSTANCE字段访问单例，但可能是private，需要先设置accessible
            val instanceField = recordClass.getDeclaredField("INSTANCE")
            instanceField.isAccessible = true
            val record = instanceField.get(null) as? IDebugCommonInfoRecord

            // Unlike the other two singletons, this one gets no init(context) call; it is only
            // stored.
            if (record != null) {
                debugCommonInfoRecord = record
                AdLogUtils.d(TAG, "Debug common info record initialized successfully")
            } else {
                AdLogUtils.w(TAG, "Failed to get DebugCommonInfoRecord instance")
            }
        } catch (e: ClassNotFoundException) {
            // 调试工具库不存在，静默失败
            AdLogUtils.w(TAG, "DebugCommonInfoRecord class not found, debug common info record features will be unavailable", e)
        } catch (e: NoSuchFieldException) {
            AdLogUtils.w(TAG, "DebugCommonInfoRecord INSTANCE field not found", e)
        } catch (e: Throwable) {
            // 其他错误只记录日志，不影响主功能
            AdLogUtils.e(TAG, "Failed to initialize debug common info record", e)
        }
    }
    
    /**
     * 清空广告加载记录
     */
    fun clearAdLoadRecords() {
        // Both checks are needed because isInitialized can be true while adRecordManager is null,
        // when its class was missing or failed the cast.
        if (!isInitialized || adRecordManager == null) {
            AdLogUtils.w(TAG, "AdRecordManager not initialized, cannot clear records")
            return
        }

        try {
            // 调用IAdRecordManager的  clearAdLoadRecords()方法
            adRecordManager?.clearAdLoadRecords()
            AdLogUtils.d(TAG, "Called clearAdLoadRecords")
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to clear ad load records", e)
        }
    }

    /**
     * 调用DebugManagerImp的isDebugDevicesByGaid(context: Context)方法
     * 判断是否是调试GAID设备
     */
    fun isDebugDevices(context: Context?): Boolean {
        if (context == null) {
            AdLogUtils.w(TAG, "isDebugDevices: context is null")
            return false
        }

        if (!isInitialized) {
            AdLogUtils.w(TAG, "isDebugDevices: debug manager not initialized")
            return false
        }

        // The class, INSTANCE and method are looked up again on every call instead of using
        // debugManager. The check therefore still works after a successful init when the object
        // does not implement IDebugManager.
        return try {
            // 通过反射加载DebugManagerImp类
            val debugManagerClass = Class.forName(DEBUG_MANAGER_CLASS_NAME)
            val instanceField = debugManagerClass.getDeclaredField("INSTANCE")
            instanceField.isAccessible = true
            val debugManagerInstance = instanceField.get(null)

            // 调用isDebugDevicesByGaid(context: Context)方法
            val method = debugManagerClass.getDeclaredMethod("isDebugDevicesByGaid", Context::class.java)
            method.isAccessible = true
            val result = method.invoke(debugManagerInstance, context) as? Boolean
            // A null or non-Boolean return value becomes false.
            val isDebugDevices = result ?: false

            AdLogUtils.d(TAG, "isDebugDevices: result=$isDebugDevices")
            isDebugDevices
        } catch (e: ClassNotFoundException) {
            AdLogUtils.w(TAG, "DebugManager class not found", e)
            false
        } catch (e: NoSuchMethodException) {
            AdLogUtils.w(TAG, "isDebugDevicesByGaid method not found", e)
            false
        } catch (e: Throwable) {
            // Also catches NoSuchFieldException, and the InvocationTargetException that wraps
            // anything the invoked method throws, so callers always get a boolean.
            AdLogUtils.e(TAG, "Failed to check debug devices", e)
            false
        }
    }

    /**
     * 调用DebugManagerImp的onProcessActivity方法
     * 用于处理Activity生命周期
     * @param activity 当前Activity
     */
    fun onProcessActivity(activity: Activity) {
        try {
            // The guard is inside the try. The catch keeps an exception thrown by the debug tool
            // from reaching the caller's Activity code.
            if (!isInitialized || debugManager == null) {
                AdLogUtils.d(TAG, "Debug manager not initialized, skipping Activity processing")
                return
            }

            debugManager?.onProcessActivity(activity)
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to process Activity lifecycle", e)
        }
    }
}
