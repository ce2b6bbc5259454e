// Stand-in for the Yandex Mobile Ads SDK, an ad service not rebuilt here: the init callback.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
