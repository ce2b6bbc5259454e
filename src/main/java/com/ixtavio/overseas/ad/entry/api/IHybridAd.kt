package com.ixtavio.overseas.ad.entry.api

/**
 * An ad of any kind as the hybrid loader hands it on, wrapping the real ad.
 */
interface IHybridAd
