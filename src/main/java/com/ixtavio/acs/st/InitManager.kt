/*
 * Holds process-wide initialization state behind a single lazily created instance and runs the
 * start-up steps when init is called. init stores the application context and the InitParams
 * flags, then optionally starts logging, sets brand and region, and updates open ID and GAID when
 * ID collection is enabled.
 */
package com.ixtavio.acs.st

import android.content.Context
import com.ixtavio.acs.st.cmn.biz.ext.BrandTool
import com.ixtavio.acs.st.cmn.biz.ext.RegionTool
import com.ixtavio.acs.st.cmn.third.id.IdTool
import com.ixtavio.acs.st.utils.LogUtil

class InitManager private constructor() {

    var mContext: Context? = null
        private set

    var isTablet: Boolean = false
        private set
    var env: Env = Env.RELEASE
        private set
    var enableIdCollection: Boolean = true
        private set

    fun init(context: Context, brand: String?, region: String?, initParams: InitParams) {
        // Any exception stops the remaining steps but is only logged, so init never throws, and
        // fields assigned before the failure keep their new values.
        try {
            // The application context is kept rather than the given one, so the long-lived
            // singleton does not hold an Activity.
            mContext = context.applicationContext
            isTablet = initParams.isTablet
            env = initParams.env
            enableIdCollection = initParams.enableIdCollection
            //初始化日志
            if (initParams.isLoganInit) {
                LogUtil.initLog(context, LogUtil.isAdLogOpen())
            }

            //初始化brand
            BrandTool.setBrand(context, brand)

            //初始化region
            RegionTool.setRegion(context, region)

            //更新openId gaid
            if (enableIdCollection) {
                // ID update failures are caught here and logged under their own message instead of
                // as a general init error.
                try {
                    IdTool.updateOpenId(context)
                    IdTool.updateGAID(context)
                } catch (e: Exception) {
                    LogUtil.e(TAG, "init IdTool err!", e)
                }
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, "init err!", e)
        }
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creates exactly one instance even when several threads touch instance
         * at once.
         */
        private val instanceDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InitManager() }
        val instance: InitManager
            get() = instanceDelegate.value

        const val TAG = "InitManager"
    }
}
