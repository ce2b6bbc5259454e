/*
 * The Builder starts at the RELEASE environment with id collection on, and build copies those two
 * choices into params that cannot change afterwards.
 */
package com.ixtavio.acs.st

/**
 * How the statistics SDK starts: its environment and whether it collects ids.
 */
class InitParams private constructor(builder: Builder) {
    val env: Env = builder.env
    val enableIdCollection: Boolean = builder.enableIdCollection
    /**
     * isTablet and isLoganInit are always false, because the builder has no setter for them.
     */
    val isTablet: Boolean = false
    val isLoganInit: Boolean = false

    class Builder {
        internal var env: Env = Env.RELEASE
        internal var enableIdCollection: Boolean = true

        fun setEnv(env: Env): Builder = apply { this.env = env }

        fun enableIdCollection(enable: Boolean): Builder = apply { enableIdCollection = enable }

        fun build() = InitParams(this)
    }
}
