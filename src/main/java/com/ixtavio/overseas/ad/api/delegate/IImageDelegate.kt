package com.ixtavio.overseas.ad.api.delegate

/**
 * The app's own image loading, handed in with the init parameters.
 */
interface IImageDelegate
