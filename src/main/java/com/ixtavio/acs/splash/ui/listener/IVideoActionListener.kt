package com.ixtavio.acs.splash.ui.listener

/** What a playing video reports. */
interface IVideoActionListener {
    fun onPlayStart()

    fun onPlayEnd()

    fun onPlayError(what: Int, extra: Int)
}
