// Stand-in for the myTarget ads SDK, an ad service not rebuilt here: init (nothing to set up here).
package com.my.target.common;

import android.content.Context;

public class MyTargetManager {
    public static void initSdk(Context context) {
    }
}
