/*
 * A floating ad; it adds nothing to IMultipleAd.
 */
package com.ixtavio.overseas.ad.api

interface IFloatAd : IMultipleAd
