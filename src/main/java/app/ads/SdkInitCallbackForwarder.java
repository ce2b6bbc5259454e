/*
 * Relays each init event from IInitCallback to the SdkInitCallBack held in the static
 * OverSeasAdsManager.callBack, then logs it under the tag OverSeasAdsManager. The field is read
 * afresh per event, so setting or clearing it between events affects only later ones; with none
 * set, events are just logged.
 */
package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.SdkInitCallBack;
import com.elterio.admob.overseasadsbridge.OverSeasAdsManager;
import com.ixtavio.overseas.ad.api.IInitCallback;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;

public final class SdkInitCallbackForwarder implements IInitCallback {
    @Override public final void onChannelInitComplete(int channel, ChannelAppInfoData channelAppInfoData) {
        // Reading the field into a local once keeps the null check and the call on the same object
        // if the field changes meanwhile.
        SdkInitCallBack sdkInitCallBack = OverSeasAdsManager.callBack;
        if (sdkInitCallBack != null) {
            sdkInitCallBack.onChannelInitComplete(channel, channelAppInfoData);
        }

        Log.d("OverSeasAdsManager", "onChannelInitComplete");
    }

    @Override public final void onInitComplete() {
        SdkInitCallBack sdkInitCallBack = OverSeasAdsManager.callBack;
        if (sdkInitCallBack != null) {
            sdkInitCallBack.onInitComplete();
        }

        Log.d("OverSeasAdsManager", "onInitComplete");
    }

    @Override public final void onMixAdInitComplete() {
        SdkInitCallBack sdkInitCallBack = OverSeasAdsManager.callBack;
        if (sdkInitCallBack != null) {
            sdkInitCallBack.onMixAdInitComplete();
        }

        Log.d("OverSeasAdsManager", "onMixAdInitComplete");
    }

    @Override public final void onStrategyInitComplete() {
        SdkInitCallBack sdkInitCallBack = OverSeasAdsManager.callBack;
        if (sdkInitCallBack != null) {
            sdkInitCallBack.onStrategyInitComplete();
        }

        Log.d("OverSeasAdsManager", "onStrategyInitComplete: ");
    }
}
