// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: the configuration init reports.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
