/*
 * Ignores the Mobile Ads inspector's close notice, including any error it reports.
 */
package app.ads;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;

public final class AdInspectorClosedListener implements OnAdInspectorClosedListener {
    @Override public final void onAdInspectorClosed(AdInspectorError error) {
    }
}
