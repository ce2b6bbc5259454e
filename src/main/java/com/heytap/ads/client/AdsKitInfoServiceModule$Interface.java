package com.heytap.ads.client;

import com.ixtavio.process.bridge.provider.BridgeDispatchException;
import com.ixtavio.process.bridge.provider.BridgeExecuteException;

/**
 * Contract of the bridge client; both exception types come from the bridge layer.
 */
public interface AdsKitInfoServiceModule$Interface {

    java.lang.String getAdsKitAppVersionName() throws BridgeExecuteException, BridgeDispatchException;
}
