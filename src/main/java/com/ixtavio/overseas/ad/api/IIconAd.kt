/*
 * An icon ad; it adds nothing to IMultipleAd.
 */
package com.ixtavio.overseas.ad.api

interface IIconAd : IMultipleAd
