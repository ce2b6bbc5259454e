package com.ixtavio.overseas.ad.api.delegate

/**
 * The app's own handling of ad actions, handed in with the init parameters.
 */
interface IActionDelegate
