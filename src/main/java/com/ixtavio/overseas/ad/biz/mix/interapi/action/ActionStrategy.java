package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IAdEntity;

/**
 * What a house ad's call-to-action does on a click, and how its download progress is followed.
 */
public interface ActionStrategy {

    void register(String pkg, ProgressCallback progressCallback);

    void pause(String pkg, ProgressCallback progressCallback);

    void resume(String pkg, ProgressCallback progressCallback);

    void unregister(String pkg, ProgressCallback progressCallback);

    void onClick(Context context, int status, IAdEntity ad);
}
