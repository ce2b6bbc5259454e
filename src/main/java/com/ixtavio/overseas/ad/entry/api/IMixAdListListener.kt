/*
 * Callback for a load that delivers several ads, possibly of different kinds, together in one
 * list.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IBaseAdListener

interface IMixAdListListener : IBaseAdListener {
    fun onMixAdListLoad(adList: List<IAdData>)
}
