package com.ixtavio.ad.overseas.base.delegate

/** The host app's log sink, handed to the SDK at init. */
interface ILogDelegate
