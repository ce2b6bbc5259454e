/*
 * Plain stand-in for the brand system's feature-config service: this host is not that system, so
 * it has none of its features.
 */
package com.oplus.content;

public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        return false;
    }
}
