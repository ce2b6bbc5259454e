/*
 * A raw-data ad; it adds nothing to IMultipleAd.
 */
package com.ixtavio.overseas.ad.api

interface IRawDataAd : IMultipleAd
