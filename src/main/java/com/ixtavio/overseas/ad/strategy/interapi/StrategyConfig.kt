/*
 * Holds XOR-masked byte tables and converts between masked bytes and strings by XOR-ing every byte
 * with xorKey. Because applying the key twice restores a byte, string2Bytes and bytes2String undo
 * each other for text whose default-charset encoding round-trips.
 */
package com.ixtavio.overseas.ad.strategy.interapi

import kotlin.experimental.xor

@Suppress("ControlFlowWithEmptyBody")
internal object StrategyConfig {
    const val xorKey = 0x0f

    val h = byteArrayOf(103, 123, 123, 127, 124, 53, 32, 32)
    val a = byteArrayOf(110, 107, 119, 34)
    val c =
        byteArrayOf(33, 103, 106, 118, 123, 110, 127, 98, 96, 109, 102, 99, 106, 33, 108, 96, 98)
    val p =
        byteArrayOf(32, 110, 107, 124, 32, 98, 102, 119, 34, 105, 125, 104, 97, 32, 89, 59, 32, 124, 123, 104)

    fun bytes2String(input: ByteArray): String {
        // Works on a copy so the shared table arrays keep their masked content across calls.
        val outBytes = input.copyOf(input.size)
        var i = 0
        val len = outBytes.size
        while (i < len) {
            outBytes[i] = (outBytes[i] xor xorKey.toByte()).toByte()
            i++
        }
        return String(outBytes)
    }

    /**
     * Unmasks each array separately and joins the results in argument order; no arguments give an
     * empty string.
     */
    fun connectByte(vararg bytesList: ByteArray): String {
        val sb = StringBuffer()
        for (bytes in bytesList) {
            sb.append(bytes2String(bytes))
        }
        return sb.toString()
    }

    fun string2Bytes(inputString: String): ByteArray {
        // toByteArray already returns a new array, so it is masked in place without a copy.
        val outBytes = inputString.toByteArray()
        var i = 0
        val len = outBytes.size
        while (i < len) {
            outBytes[i] = (outBytes[i] xor xorKey.toByte()).toByte()
            i++
        }
        return outBytes
    }
}
