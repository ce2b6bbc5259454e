// Stand-in for the Vungle (Liftoff Monetize) ads SDK, an ad service not rebuilt here: the init callback.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
