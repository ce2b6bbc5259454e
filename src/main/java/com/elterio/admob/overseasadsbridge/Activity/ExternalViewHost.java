/*
 * Contract for an activity that lets outside code add or remove views on its content.
 */
package com.elterio.admob.overseasadsbridge.Activity;

import android.view.View;
import android.widget.FrameLayout;

public interface ExternalViewHost {
    void AddViewByExternal(View adView, FrameLayout.LayoutParams layoutParams);
    void RemoveViewByExternal(View adView);
}
