// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: a load error.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
