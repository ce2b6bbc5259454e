/*
 * Checks TCStringParse against strings built by TcStrings. parse reads the core segment's fields
 * into a result object. Input it cannot read fails with an IllegalArgumentException whose message
 * starts "Failed to decode Base64 URL string".
 */
package com.ixtavio.overseas.ad.api.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The core segment of a TCF v2 TC string, read field by field. */
@RunWith(RobolectricTestRunner::class)
class TCStringParseTest {

    @Test
    fun readsEveryFieldOfACoreString() {
        val data = TCStringParse.parse(TcStrings.of(1, 7) + ".YAAAAAAAAAAA")
        assertEquals(2, data.version)
        assertEquals(1_600_000_000_000, data.createdMillis)
        assertEquals(1_600_000_060_000, data.lastUpdatedMillis)
        assertEquals(listOf(300, 2, 1, 150, 4), listOf(data.cmpId, data.cmpVersion, data.consentScreen, data.vendorListVersion, data.tcfPolicyVersion))
        assertEquals("EN", data.consentLanguage)
        assertEquals("DE", data.publisherCC)
        assertTrue(data.isServiceSpecific)
        assertFalse(data.useNonStandardStacks)
        // Purposes 1 and 7 come back both as a list and as a string with one character per
        // purpose: positions 1 and 7 are "1", and the rest of the 24 are "0".
        assertEquals(listOf(1, 7), data.getPurposesConsent())
        assertEquals("100000100000000000000000", data.getPurposesConsentString())
        assertEquals(listOf(3, 4, 5, 8), data.vendorConsent)
        assertEquals(listOf(2), data.vendorLegitimateInterest)
        val restriction = data.publisherRestrictions.single()
        assertEquals(listOf(2, 1), listOf(restriction.purposeId, restriction.restrictionType))
        assertEquals(listOf(4), restriction.vendorIds)
    }

    @Test
    fun malformedStringsAreRefused() {
        val truncated = TcStrings.of(1, 7).take(20)
        // Text outside Base64, a core string built with version 1, and a string cut to 20
        // characters all fail with the same message prefix.
        for (bad in listOf("!!not base64!!", TcStrings.core(setOf(1), version = 1).encode(), truncated)) {
            val e = runCatching { TCStringParse.parse(bad) }.exceptionOrNull()
            assertTrue(bad, e is IllegalArgumentException && e.message!!.startsWith("Failed to decode Base64 URL string"))
        }
        val e = runCatching { TCStringParse.parse(truncated) }.exceptionOrNull()!!
        // The truncated string's message gives its decoded size: 20 Base64 characters at 6 bits
        // each make 120 bits, or 15 bytes.
        assertTrue(e.message, e.message!!.contains("(buffer length: 15 bytes, 120 bits)"))
    }
}
