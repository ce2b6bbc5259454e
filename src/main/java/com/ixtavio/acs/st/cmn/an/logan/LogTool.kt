/*
 * Forwards to the statistics LogUtil.d, whose lines appear only while debug logging is on.
 */
package com.ixtavio.acs.st.cmn.an.logan

import com.ixtavio.acs.st.utils.LogUtil

object LogTool {

    @JvmStatic
    fun d(tag: String, msg: String) = LogUtil.d(tag, msg)
}
