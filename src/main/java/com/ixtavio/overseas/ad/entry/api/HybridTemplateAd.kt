/*
 * Holds a placement type and style together with the template ad they describe, as an IHybridAd.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

data class HybridTemplateAd(
    var posType: ChannelPlacement.PosType,
    var posStyle: ChannelPlacement.PosStyle,
    var realAd: ITemplateAd
) : IHybridAd
