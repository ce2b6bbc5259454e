package com.ixtavio.ad.overseas.base.utils

/** Region rules, on upper-case country codes as RegionTool returns them. */
object AdRegionUtil {

    private val NO_AD_REGIONS = setOf("CN", "OC", "US")

    private val GDPR_REGIONS = setOf(
        "AT", "BE", "CH", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB",
        "GR", "HR", "HU", "IE", "LT", "LU", "LV", "MD", "ME", "MK",
        "NL", "NO", "PL", "PT", "RO", "RS", "SE", "SI", "SK", "TR",
        "IT", "BG"
    )

    @JvmStatic
    fun isNoAdRegion(region: String?): Boolean = region in NO_AD_REGIONS

    @JvmStatic
    fun isGdprRegion(region: String?): Boolean = region in GDPR_REGIONS

    /** The IAB TC string applies where the GDPR does. */
    @JvmStatic
    fun isTCStringRegion(region: String?): Boolean = isGdprRegion(region?.trim()?.uppercase())
}
