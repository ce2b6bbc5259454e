/*
 * Declares two methods: a boolean query and a no-argument notification.
 */
package com.elterio.admob.overseasadsbridge.Interface;

public interface IUnityCallBack {
    boolean IsIntercept();
    void OnApplicationBack();

}
