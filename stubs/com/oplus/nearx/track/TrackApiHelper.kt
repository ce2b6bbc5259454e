// Stand-in for the OBus track SDK (com.oplus.nearx.track): the device region it would read from
// the system, here the default locale's country.
package com.oplus.nearx.track

import java.util.Locale

object TrackApiHelper {
    @JvmStatic
    fun getRegion(): String = Locale.getDefault().country
}
