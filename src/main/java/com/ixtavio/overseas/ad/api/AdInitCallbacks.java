/*
 * Keeps the app's one callback and the started flag in static volatile fields. start stores both,
 * and each on* method forwards its stage to the callback when one is set.
 */
package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;

/**
 * The SDK's init stages as the parts that run them report them, handed on to the app's
 * IInitCallback (set by AdLoaderManager.init).
 */
public final class AdInitCallbacks {
    public static volatile boolean hasStartInit = false;

    private static volatile IInitCallback callback;

    private AdInitCallbacks() {
    }

    public static boolean getHasStartInit() {
        return hasStartInit;
    }

    /**
     * The callback is written before the flag, so a thread that sees hasStartInit true also sees
     * the callback.
     */
    static void start(IInitCallback initCallback) {
        callback = initCallback;
        hasStartInit = true;
    }

    public static void onStrategyInitComplete() {
        // Read into a local once, so a concurrent change cannot null it between the check and the
        // call.
        IInitCallback cb = callback;
        if (cb != null) {
            cb.onStrategyInitComplete();
        }
    }

    public static void onChannelInitComplete(int channel, ChannelAppInfoData channelAppInfoData) {
        IInitCallback cb = callback;
        if (cb != null) {
            cb.onChannelInitComplete(channel, channelAppInfoData);
        }
    }

    public static void onMixAdInitComplete() {
        IInitCallback cb = callback;
        if (cb != null) {
            cb.onMixAdInitComplete();
        }
    }

    public static void onInitComplete() {
        IInitCallback cb = callback;
        if (cb != null) {
            cb.onInitComplete();
        }
    }
}
