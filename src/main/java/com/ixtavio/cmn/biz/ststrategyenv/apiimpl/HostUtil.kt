/*
 * Builds the strategy config URL and rewrites upload URLs based on the device region. Host
 * fragments are stored as byte arrays XOR-ed with xorKey. connectBytes decodes each fragment with
 * bytes2String and joins them in order, and string2Bytes encodes plain region parameters so they
 * can join the same sequence. getSTConfigUrl checks EU_COUNTRY first, then falls back to a
 * region-specific URL that is empty for CN, OC and US.
 */
package com.ixtavio.cmn.biz.ststrategyenv.apiimpl

import android.content.Context
import android.text.TextUtils
import com.ixtavio.acs.st.cmn.an.logan.LogTool
import com.ixtavio.acs.st.cmn.biz.ext.RegionTool

/**
 * @Describe 线上请求hostUtil
 */
internal object HostUtil {
    private const val TAG = "HostUtil"

    /**
     * XOR is its own inverse, so one key both encodes and decodes; for example 0x61 xor 0xf gives
     * 0x6e, and 0x6e xor 0xf gives 0x61 again.
     */
    private const val xorKey = 0xf

    /**
     * These encoded fragments are shared by several URLs and must stay unmodified, which is why
     * bytes2String works on a copy.
     */
    private val h = byteArrayOf(103, 123, 123, 127, 124, 53, 32, 32)
    private val s = byteArrayOf(124, 123, 104)
    private val sd = byteArrayOf(124, 123, 104, 107, 110, 123, 110)

    private val c = byteArrayOf(108, 99)
    private val a = byteArrayOf(33, 110, 107, 124, 33, 103, 106, 118, 123, 110, 127, 98, 96, 109, 102, 99, 106, 33, 108, 96, 98)

    private val hey = byteArrayOf(33, 103, 106, 118, 123, 110, 127, 98, 96, 109, 102, 99, 106, 33, 108, 96, 98)
    val p = byteArrayOf(32, 127, 125, 96, 119, 118, 32, 124, 123, 125, 110, 123, 106, 104, 118)
    private val te = byteArrayOf(103, 123, 123, 127, 124, 53, 32, 32, 106, 34, 110, 107, 124, 34, 123, 106, 124, 123, 34, 96, 33, 120, 110, 97, 118, 96, 99, 33, 108, 96, 98, 32, 127, 125, 96, 119, 118, 32, 124, 123, 125, 110, 123, 106, 104, 118)

    fun getSTConfigUrl(context: Context?): String {
        /**
         * 1、判断不是gdpr国家的情况
         */
        return if (!isGDPR(context)) {
            getNotGDPRConfigUrl(context)
        } else {
            getGDPRConfigUrl()
        }
    }

    fun replaceDefaultConfigUploadUrl(context: Context?, url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        // This segment is built with the fallback parameter, since region "" maps to "-data-f",
        // and it is the text searched for in url.
        val backupHost = connectBytes(c, string2Bytes(getHostParam("")), a)
        LogTool.d(TAG, "backupHost = $backupHost")
        val region = RegionTool.getRegion(context)
        LogTool.d(TAG, "replaceDefaultConfigUploadUrl >> region = $region")
        // CN, OC and US leave url untouched, matching the regions that getNotGDPRConfigUrl also
        // excludes.
        if ("CN" != region && "OC" != region && "US" != region) {
            var hostParam = getHostParam("")
            if (context != null) {
                hostParam = getHostParam(region!!)
            }
            val trackHost = connectBytes(c, string2Bytes(hostParam), a)
            LogTool.d(TAG, "uploadHost = $trackHost")
            // For a region outside getHostParam's list, trackHost equals backupHost and the
            // replace changes nothing; for "SG" the segment built with "-data-f" becomes the one
            // built with "-data-sg".
            return url!!.replace(backupHost, trackHost)
        }
        return url
    }

    /**
     * Eleven region codes get their own suffix; any other value, including "" and null, gets
     * "-data-f".
     */
    private fun getHostParam(region: String?): String {
        return when (region) {
            "SG" -> "-data-sg"
            "MY" -> "-data-my"
            "PH" -> "-data-ph"
            "ID" -> "-data-id"
            "KH" -> "-data-kh"
            "TH" -> "-data-th"
            "VN" -> "-data-vn"
            "MM" -> "-data-mm"
            "RU" -> "-data-ru"
            "IN" -> "-data-in"
            "TW" -> "-data-tw"
            else -> "-data-f"
        }
    }

    /**
     * Encodes a plain string so that connectBytes can decode it back alongside the stored
     * fragments.
     */
    private fun string2Bytes(inputString: String): ByteArray {
        // 将字符串转为字节数组
        val bytes = inputString.toByteArray(Charsets.UTF_8)
        // 对每个字节进行异或操作
        for (i in bytes.indices) {
            bytes[i] = (bytes[i].toInt() xor xorKey).toByte()
        }
        return bytes
    }

    /**
     * Copies before XOR-ing so the caller's array, often a shared fragment, keeps its encoded
     * form.
     */
    fun bytes2String(inputBytes: ByteArray): String {
        // 对每个字节进行异或操作
        val bytesCopy = inputBytes.copyOf()
        for (i in bytesCopy.indices) {
            bytesCopy[i] = (bytesCopy[i].toInt() xor xorKey).toByte()
        }
        return String(bytesCopy, Charsets.UTF_8)
    }

    private fun connectBytes(vararg byteArr: ByteArray): String {
        val buffer = StringBuffer()
        for (value in byteArr) {
            val element = bytes2String(value)
            buffer.append(element)
        }
        return buffer.toString()
    }

    private fun isGDPR(context: Context?): Boolean {
        val region = RegionTool.getRegion(context)
        // A null region is never in the array, so it counts as non-GDPR.
        return EU_COUNTRY.contains(region)
    }

    /**
     * Used for regions in EU_COUNTRY; it swaps s and a for sd and hey and uses a fixed "-ads-fr"
     * parameter.
     */
    private fun getGDPRConfigUrl():String{
        val format = string2Bytes("-ads-fr")
        return connectBytes(h, sd, format, hey, p)
    }

    private fun getNotGDPRConfigUrl(context: Context?): String {
        val region = RegionTool.getRegion(context)
        LogTool.d(TAG, "region = $region")
        return if ("CN" != region && "OC" != region && "US" != region) {
            var hostParam = getHostParam("")
            if (context != null) {
                hostParam = getHostParam(region!!)
            }
            LogTool.d(TAG, "hostParam = $hostParam")
            val format = string2Bytes(hostParam)
            connectBytes(h, s, format, a, p)
        } else {
            ""
        }
    }

    /**
     * Decoded afresh from te on every read, independent of region.
     */
    val devSTConfigUrl: String
        get() {
            return bytes2String(te)
        }

    private val EU_COUNTRY = arrayOf(
        "AT", "BE", "CH", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB",
        "GR", "HR", "HU", "IE", "LT", "LU", "LV", "MD", "ME", "MK",
        "NL", "NO", "PL", "PT", "RO", "RS", "SE", "SI", "SK", "TR",
        "IT","BG"
    )
}
