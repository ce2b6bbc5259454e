package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import android.provider.Settings
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool

/**
 * Device ids: the advertising id (GAID, from Google Play services when the app has them) and the
 * device id (the system's ANDROID_ID). While collection is off every getter answers "".
 */
object IdUtil {
    private const val TAG = "IdUtil"

    @Volatile
    private var collectionOff = false

    @Volatile
    private var gaid = ""

    @Volatile
    private var duid = ""

    /** As its callers use it: true while ads are forbidden (no consent in the EU) turns collection off. */
    @JvmStatic
    fun setDataCollectionEnabled(enabled: Boolean) {
        collectionOff = enabled
    }

    @JvmStatic
    fun isCollectionOff(): Boolean = collectionOff

    @JvmStatic
    fun getGAIDFromCache(): String = if (collectionOff) "" else gaid

    @JvmStatic
    fun getDUIDFromCache(): String = if (collectionOff) "" else duid

    /** The cached GAID; the first call starts a background fetch. */
    @JvmStatic
    fun getGAID(context: Context?): String {
        if (gaid.isEmpty() && context != null && !collectionOff) updateGAID(context)
        return getGAIDFromCache()
    }

    /** Fetches the GAID on this thread (blocking); call it off the main thread. */
    @JvmStatic
    fun getGAIDSync(context: Context?): String {
        if (context == null || collectionOff) return ""
        try {
            val client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            val info = client.getMethod("getAdvertisingIdInfo", Context::class.java).invoke(null, context)
            gaid = info?.javaClass?.getMethod("getId")?.invoke(info) as? String ?: ""
        } catch (e: Throwable) {
            CmnLogUtils.d(TAG, "getGAIDSync: ${e.javaClass.simpleName} ${e.message}")
        }
        return getGAIDFromCache()
    }

    @JvmStatic
    fun updateGAID(context: Context?) {
        val appContext = context?.applicationContext ?: return
        ThreadPoolTool.executeIOTask { getGAIDSync(appContext) }
    }

    @JvmStatic
    fun getDUID(context: Context?): String {
        if (duid.isEmpty() && context != null) updateOpenId(context)
        return getDUIDFromCache()
    }

    @JvmStatic
    fun updateOpenId(context: Context?) {
        if (context == null || collectionOff) return
        duid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
