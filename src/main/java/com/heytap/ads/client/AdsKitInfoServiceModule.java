/*
 * Declares a one-method contract for reading the ads-kit app version name, plus a client that
 * performs it across the process bridge. The client binds by default through the ADSCoreService
 * action. It sends method code 10001 addressed to TARGET_CLASS and accepts the reply only if it is
 * a String.
 */
package com.heytap.ads.client;

import android.content.Context;
import android.os.Bundle;

import com.ixtavio.process.bridge.client.BaseServiceClient;
import com.ixtavio.process.bridge.provider.BridgeDispatchException;
import com.ixtavio.process.bridge.provider.BridgeExecuteException;

/**
 * The ads-kit info module of the system service: its contract and the client that calls it.
 */
public final class AdsKitInfoServiceModule {

public interface Interface {

    java.lang.String getAdsKitAppVersionName() throws BridgeExecuteException, BridgeDispatchException;
}

public static final class Client extends BaseServiceClient implements Interface {

    public static final String TARGET_CLASS = "com.heytap.ads.kit.mspModule.AdsKitInfoServiceModule";

    public Client(Context context) {
        // Delegates with a null bundle.
        this(context, null);
    }

    public Client(Context context, Bundle bundle) {
        super(context,null,bundle);
        // Set after the super constructor, so it replaces whatever default actions the base class
        // set.
        defaultActions = new String[]{"com.heytap.ads.core.service.action.ADSCoreService"};
    }

    @Override
    protected String getTargetClass() {
        return "com.heytap.ads.core.AdsCoreService";
    }

    @Override
    public final  java.lang.String getAdsKitAppVersionName() throws BridgeExecuteException, BridgeDispatchException {
        checkMainThread();
        Object result = callForResult(mContext, TARGET_CLASS, mTargetIdentify, 10001);
        checkNullResultType(result, java.lang.String.class);
        // A non-null reply of another type is rejected with code 102004; this check does not
        // reject a null reply, which is returned as null.
        if (result != null && !(result instanceof java.lang.String)) {
             throw new BridgeExecuteException("return value is not match:" + result, 102004);
        }
        return (java.lang.String) result;
    }
}
}
