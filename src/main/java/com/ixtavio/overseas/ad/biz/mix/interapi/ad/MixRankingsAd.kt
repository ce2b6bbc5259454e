/*
 * Ranking-list ad with no behaviour of its own: everything comes from MixBaseAd, typed as
 * IRankingsAd and IMultipleAd.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRankingsAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

class MixRankingsAd(private val mixData: AdData) : MixBaseAd(mixData), IRankingsAd, IMultipleAd {

}
