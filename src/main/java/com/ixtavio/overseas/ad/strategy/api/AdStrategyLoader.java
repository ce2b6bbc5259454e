/*
 * Gives the rest of the SDK one strategy loader per process. A single instance, created when the
 * class loads, holds one AdStrategyLoaderImpl and passes every call and its result straight
 * through to it. The class adds no checks or state of its own, so any call-order rules, such as
 * init before reads, are those of the implementation.
 */
package com.ixtavio.overseas.ad.strategy.api;

import android.content.Context;

import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;
import com.ixtavio.overseas.ad.strategy.interapi.AdStrategyLoaderImpl;

import java.util.List;

/**
 * The strategy loader of the process: forwards to one AdStrategyLoaderImpl.
 */
public final class AdStrategyLoader {
    /**
     * Created eagerly when the class is first loaded, so getInstance needs no locking and always
     * returns the same object.
     */
    private static final AdStrategyLoader INSTANCE = new AdStrategyLoader();

    /**
     * The single delegate; since INSTANCE is the only instance, all callers share this one
     * implementation and its state.
     */
    private final IAdStrategyLoader impl = new AdStrategyLoaderImpl();

    private AdStrategyLoader() {
    }

    public static AdStrategyLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        impl.init(context);
    }

    public java.util.Map<String, PosIdInfoData> getAutoDisplayAdMap() {
        return impl.getAutoDisplayAdMap();
    }

    public void refreshStrategy() {
        impl.refreshStrategy();
    }

    public void clearStrategy() {
        impl.clearStrategy();
    }

    public CommonStrategyInfo getCommonStrategyInfo() {
        return impl.getCommonStrategyInfo();
    }

    public CommonStrategyInfo getCommonStrategyInfoNew() {
        return impl.getCommonStrategyInfoNew();
    }

    public PosIdInfoData getPosIdInfoData(String posId) {
        return impl.getPosIdInfoData(posId);
    }

    public PosIdInfoData getPosIdInfoDataNew(String posId) {
        return impl.getPosIdInfoDataNew(posId);
    }

    public List<PosIdInfoData> getPosIdInfoDataList(Context context, List<String> posIds) {
        return impl.getPosIdInfoDataList(context, posIds);
    }

    public String getPlacementId(String posId) {
        return impl.getPlacementId(posId);
    }
}
