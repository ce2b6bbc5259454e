package com.ixtavio.acs.st

/**
 * Which statistics environment events go to.
 */
enum class Env {
    RELEASE,
    DEV
}
