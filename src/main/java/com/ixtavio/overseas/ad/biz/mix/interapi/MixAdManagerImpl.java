/*
 * Performs the mix ad layer's one-time setup. The first call to init sets a volatile flag and
 * queues the OAPS download manager setup on the business thread pool, using the app context and
 * the config from the parameter. It then fires the mix init completion callback straight away;
 * later calls do nothing.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi;

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdManager;
import com.ixtavio.overseas.ad.biz.mix.api.MixInitParam;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsDownloadManager;

/**
 * @Desc 广告层级的管理器
 */
public final class MixAdManagerImpl implements IMixAdManager {

    private volatile boolean initialized = false;

    @Override
    public void init(final MixInitParam initParam) {
        if (!initialized) {
            initialized = true;
            ThreadPoolTool.executeBizTask(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OapsDownloadManager.getInstance().init(ContextHelper.getAppContext(), initParam.oapsDownloadConfig);

                        } catch (Exception e) {
                            // Setup errors are only logged. The flag is already true at this
                            // point, so a failed setup is never retried by another init call.
                            AdLogUtils.e("MixAdManagerImpl", " init oaps sdk err!", e);
                        }
                    }
                }
            );
            // Runs right after the task is queued, usually before the download manager has been
            // set up. The callback therefore marks that init was requested, not that OAPS is
            // ready.
            AdInitCallbacks.onMixAdInitComplete();
        }
    }

}
