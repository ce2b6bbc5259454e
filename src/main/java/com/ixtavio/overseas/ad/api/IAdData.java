package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo;

/**
 * The data of one house ad, as the ad server sent it. The getters below are named again so that
 * Kotlin callers may use either the property or the getter form.
 */
public interface IAdData extends IAdEntity {
    String getId();

    String getReqId();

    String getPosId();

    int getPosType();

    int getPosStyle();

    String getTitle();

    String getPicUrl();

    String getBtnText();

    String getTraceId();

    String getChainId();

    String getMediaReqId();

    String getPkg();

    int getCreative();

    long getEcpm();

    AppInfo getAppInfo();

    ComplianceInfo getComplianceInfo();
}
