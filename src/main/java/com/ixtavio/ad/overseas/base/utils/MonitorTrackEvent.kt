/*
 * Holds two click-outcome strings that are fixed once built; the chained Builder collects them,
 * and toString prints both.
 */
package com.ixtavio.ad.overseas.base.utils

/** What a click led to, reported with the monitor (track) links. */
class MonitorTrackEvent private constructor(builder: Builder) {
    val mClickResultType: String? = builder.clickResultType
    val mJumpRet: String? = builder.jumpRet

    override fun toString(): String = "MonitorTrackEvent(clickResultType=$mClickResultType, jumpRet=$mJumpRet)"

    /**
     * Each setter returns the same builder, so calls chain; any field never set stays null.
     */
    class Builder {
        internal var clickResultType: String? = null
        internal var jumpRet: String? = null

        fun setClickResultType(type: String?) = apply { clickResultType = type }

        fun setJumpRet(ret: String?) = apply { jumpRet = ret }

        fun build() = MonitorTrackEvent(this)
    }
}
