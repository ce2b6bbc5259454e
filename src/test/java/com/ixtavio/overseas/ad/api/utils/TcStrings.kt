/*
 * Writes TCF v2 fields as a string of bits, then packs them into bytes and base64url text, so
 * tests can make TC strings with chosen purposes.
 */
package com.ixtavio.overseas.ad.api.utils

import java.util.Base64

/** Builds TCF v2 core segments for the tests, field by field (widths of the IAB spec). */
object TcStrings {
    class Bits {
        private val bits = StringBuilder()
        /**
         * Writes the low width bits of value, most significant first: put(5, 4) appends 0101.
         */
        fun put(value: Long, width: Int) = apply { for (i in width - 1 downTo 0) bits.append(if ((value shr i) and 1L == 1L) '1' else '0') }
        fun letters(code: String) = apply { code.forEach { put((it - 'A').toLong(), 6) } }
        /**
         * Writes one bit for each position from 1 to width: flags(24, {1, 7}) sets the 1st and
         * 7th.
         */
        fun flags(width: Int, set: Set<Int>) = apply { for (i in 1..width) put(if (i in set) 1 else 0, 1) }
        fun encode(): String {
            // Pads with zero bits to whole bytes, since each byte is read from eight characters.
            while (bits.length % 8 != 0) bits.append('0')
            val bytes = ByteArray(bits.length / 8) { bits.substring(it * 8, it * 8 + 8).toInt(2).toByte() }
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        }
    }

    /** Version 2, CMP 300, vendor consents 3-5 and 8 as ranges, vendor 2 by legitimate interest. */
    fun core(purposes: Set<Int>, version: Long = 2): Bits = Bits().put(version, 6)
        .put(16_000_000_000, 36).put(16_000_000_600, 36).put(300, 12).put(2, 12).put(1, 6).letters("EN")
        .put(150, 12).put(4, 6).put(1, 1).put(0, 1).put(0, 12).flags(24, purposes).put(0, 24).put(0, 1).letters("DE")
        .put(10, 16).put(1, 1).put(2, 12).put(1, 1).put(3, 16).put(5, 16).put(0, 1).put(8, 16)
        .put(2, 16).put(0, 1).put(0, 1).put(1, 1)
        .put(1, 12).put(2, 6).put(1, 2).put(1, 12).put(0, 1).put(4, 16)

    fun of(vararg purposes: Int): String = core(purposes.toSet()).encode()
}
