// Stand-in for the Usercentrics consent SDK (a consent service that can't be had here). It answers
// from a small local set of services instead of the settings it would fetch for the settings id,
// and stores the user's choice as the real SDK does: an IAB TCF v2 TC string and the other IABTCF_*
// keys in the default SharedPreferences.
package com.usercentrics.sdk

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Base64
import com.usercentrics.sdk.errors.UsercentricsError

object Usercentrics {
    /** The services of the settings: template id to IAB vendor id. A test may change them. */
    @JvmField
    var services: Map<String, Int> = linkedMapOf("ad-network" to 1, "measurement" to 2)

    /** When set, isReady fails with this message, as when the settings can't be had. */
    @JvmField
    var failure: String? = null

    private const val TC_STRING = "IABTCF_TCString"
    private const val VENDOR_CONSENTS = "IABTCF_VendorConsents"
    private const val CMP_ID = 5
    private const val PURPOSES = 11

    @Volatile
    private var context: Context? = null

    @Volatile
    private var options: UsercentricsOptions? = null

    val instance = UsercentricsSDK()

    fun initialize(context: Context, options: UsercentricsOptions) {
        this.context = context.applicationContext
        this.options = options
    }

    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        val prefs = prefs() ?: return onFailure(UsercentricsError("Usercentrics is not initialized"))
        val error = failure ?: if (options?.settingsId.isNullOrBlank()) "The settings id is empty" else null
        if (error != null) return onFailure(UsercentricsError(error))
        val consents = consents(prefs.getString(VENDOR_CONSENTS, null) ?: "")
        onSuccess(UsercentricsReadyStatus(!prefs.contains(TC_STRING), consents))
    }

    internal fun tcString(): String = prefs()?.getString(TC_STRING, null) ?: ""

    /** Stores the user's answer to the banner: all services and purposes accepted, or none. */
    internal fun saveConsents(context: Context, accept: Boolean): UsercentricsConsentUserResponse {
        val vendorIds = if (accept) services.values.toSet() else emptySet()
        val vendorConsents = (1..(vendorIds.maxOrNull() ?: 0)).joinToString("") { if (it in vendorIds) "1" else "0" }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(TC_STRING, encodeTcString(accept, vendorConsents))
            .putString("IABTCF_PurposeConsents", (if (accept) "1" else "0").repeat(PURPOSES))
            .putString(VENDOR_CONSENTS, vendorConsents)
            .putInt("IABTCF_CmpSdkID", CMP_ID)
            .putInt("IABTCF_PolicyVersion", 4)
            .putInt("IABTCF_gdprApplies", 1)
            .commit()
        return UsercentricsConsentUserResponse(consents(vendorConsents))
    }

    private fun prefs(): SharedPreferences? = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }

    private fun consents(vendorConsents: String) = services.map { (templateId, vendorId) ->
        UsercentricsServiceConsent(templateId, vendorConsents.getOrNull(vendorId - 1) == '1')
    }

    /** The core segment of a TCF v2 TC string (policy version 4), base64url without padding. */
    private fun encodeTcString(accept: Boolean, vendorConsents: String): String {
        val bits = StringBuilder()
        fun put(value: Long, width: Int) {
            for (i in width - 1 downTo 0) bits.append(if ((value shr i) and 1L == 1L) '1' else '0')
        }
        fun letters(code: String) = code.forEach { put((it - 'A').toLong(), 6) }
        val now = System.currentTimeMillis() / 100
        put(2, 6); put(now, 36); put(now, 36)
        put(CMP_ID.toLong(), 12); put(1, 12); put(1, 6); letters("EN")
        put(1, 12); put(4, 6); put(1, 1); put(0, 1); put(0, 12)
        for (purpose in 1..24) put(if (accept && purpose <= PURPOSES) 1 else 0, 1)
        put(0, 24); put(0, 1); letters("AA")
        put(vendorConsents.length.toLong(), 16); put(0, 1); bits.append(vendorConsents)
        put(0, 16); put(0, 1); put(0, 12)
        while (bits.length % 8 != 0) bits.append('0')
        val bytes = ByteArray(bits.length / 8) { bits.substring(it * 8, it * 8 + 8).toInt(2).toByte() }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}

/** The SDK's instance: the TCF data of the stored consent. */
class UsercentricsSDK internal constructor() {
    fun getTCFData(callback: (TCFData) -> Unit) = callback(TCFData(Usercentrics.tcString()))
}
