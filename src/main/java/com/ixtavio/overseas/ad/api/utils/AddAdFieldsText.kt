/*
 * Function object that turns an ad-and-text pair into just its text, dropping the ad.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.overseas.ad.api.IMultipleAd

internal object AddAdFieldsText : (Pair<IMultipleAd, String>) -> CharSequence {
    override fun invoke(it: Pair<IMultipleAd, String>): CharSequence = it.second
}
