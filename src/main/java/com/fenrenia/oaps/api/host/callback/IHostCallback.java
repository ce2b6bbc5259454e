/*
 * Serializable base for callbacks that receive a Context and a Bundle of data.
 */
package com.fenrenia.oaps.api.host.callback;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

public abstract class IHostCallback implements Serializable
{
    public abstract void callback(Context context, Bundle bundle);
}
