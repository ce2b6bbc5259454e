package com.ixtavio.process.bridge.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.heytap.mspsdk.MspSdk;
import com.ixtavio.process.bridge.provider.BridgeDispatchException;
import com.ixtavio.process.bridge.provider.BridgeExecuteException;

import kotlin.jvm.functions.Function2;

/**
 * Client side of a service module reached through the system service: a call names the module's
 * class and the method id, and the service answers with the result.
 */
public abstract class BaseServiceClient {
    private static final int CODE_SERVICE_NOT_FOUND = 102001;
    private static final int CODE_MAIN_THREAD = 102002;
    private static final int CODE_NO_RESULT = 102003;

    protected final Context mContext;
    protected final String mTargetIdentify;
    protected String[] defaultActions;

    protected BaseServiceClient(Context context, String targetIdentify, Bundle bundle) {
        mContext = context;
        mTargetIdentify = targetIdentify;
    }

    protected abstract String getTargetClass();

    /** A call blocks on the service, so it may not run on the main thread. */
    protected void checkMainThread() throws BridgeDispatchException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new BridgeDispatchException("can not call " + getTargetClass() + " on main thread", CODE_MAIN_THREAD);
        }
    }

    protected Object callForResult(Context context, String targetClass, String targetIdentify, int methodId)
            throws BridgeDispatchException, BridgeExecuteException {
        Function2<? super String, ? super Integer, ?> service = MspSdk.service;
        if (service == null) {
            throw new BridgeDispatchException("service not found: " + getTargetClass(), CODE_SERVICE_NOT_FOUND);
        }
        Object result = service.invoke(targetClass, methodId);
        if (result == null) {
            throw new BridgeExecuteException("no result: " + targetClass + " method " + methodId, CODE_NO_RESULT);
        }
        return result;
    }

    /** A null result can't stand for a primitive return type. */
    protected void checkNullResultType(Object result, Class<?> type) throws BridgeExecuteException {
        if (result == null && type.isPrimitive()) {
            throw new BridgeExecuteException("null result for " + type.getName(), CODE_NO_RESULT);
        }
    }
}
