/*
 * Provides one shared entry point that sets up MspLog and MspSdk and forwards ADS kit queries to
 * an AdsKitInfoImpl created when the object is first used. The version lookup turns any exception
 * into a ResultData with an error code and message. The liveness check passes the implementation's
 * boolean straight through.
 */
package com.heytap.ads

import android.content.Context
import com.heytap.ads.api.impl.AdsKitInfoImpl
import com.heytap.ads.api.inter.IAdsKitInfoApi
import com.heytap.mspsdk.MspSdk
import com.heytap.mspsdk.exception.MspSdkException
import com.heytap.mspsdk.log.MspLog
import com.ixtavio.process.bridge.provider.BridgeException

object ADSKitSDKClient {

    private const val TAG = "ADSKitSDKClient"

    private var mAdsKitInfoAPI: IAdsKitInfoApi?

    init {
        mAdsKitInfoAPI = AdsKitInfoImpl()
    }


    fun init(context: Context){
        MspLog.init()
        MspLog.setDebug(true)
        MspSdk.init(context)
    }


    @Throws(BridgeException::class, MspSdkException::class)
    fun getAdsKitAppVersionName(context: Context):ResultData<String>{
        var data = ""
        var code = ResultData.SUC_CODE
        var msg = ""
        // If the call fails, data stays an empty string. BridgeException and MspSdkException keep
        // their own codes, and any other exception maps to UNKNOE_CODE, which is -1.
        try {
            // A null API object also gives an empty string with SUC_CODE.
            data = mAdsKitInfoAPI?.getAdsKitAppVersionName(context) ?: ""
        }catch (e: BridgeException){
            code = e.code
            msg = e.message ?: ""
            MspLog.d(TAG , "BridgeException " +  " code: ${e.code}" + "  message: ${e.message}")
        }catch (e: MspSdkException){
            code = e.code
            msg = e.message ?: ""
            MspLog.d(TAG , "MspSdkException " + " code: ${e.code}"  + "  message: ${e.message}" )
        }catch (e: Exception){
            code = ResultData.UNKNOE_CODE
            msg = e.message ?: ""
            MspLog.d(TAG , "Exception " + " ${e.printStackTrace()}" + " ")
        }
        return ResultData(data,code,msg)
    }


    fun isAdsCoreProcessAlive(context: Context, timeOutMillis: Long, targetPKG: String): Boolean{
        // Returns false without binding when the API object is null.
        return mAdsKitInfoAPI?.isAdsCoreProcessAlive(context,timeOutMillis, targetPKG) ?: false
    }

}
