// Stand-in for the myTarget ads SDK, an ad service not rebuilt here: the screen its full-screen ads
// show in (not opened here).
package com.my.target.common;

import android.app.Activity;

public class MyTargetActivity extends Activity {
}
