package com.ixtavio.ad.overseas.base.cmn.crypt

object Base64Constants {

    /** The brand segment of package and property names, kept encoded as the brand tables are. */
    @JvmField
    val O: String = Base64Tool.decodeToString("T1BQTw==")
}
