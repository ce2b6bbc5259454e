/*
 * Holds the parameters of a house-ad request as an immutable object, built through Builder. Each
 * setter returns the builder so calls can be chained, and build copies the builder's values into
 * read-only properties at construction. The defaults cover any setter left uncalled: an empty slot
 * and strategy id, no placements, location 0,0, page 0, no ids and personalized on.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.AdRequestType

/**
 * A house-ad request to the ad server: the slot, its placements and the request's parameters.
 * bidSwitch is off: the answer's ads are cached on disk.
 */
class MixAdRequest private constructor(builder: Builder) {
    val posId: String = builder.posId
    val placementIdList: List<String> = builder.placementIdList
    val lat: Double = builder.lat
    val lon: Double = builder.lon
    val dataMap: Map<String, String>? = builder.dataMap
    val chainId: String? = builder.chainId
    val stgId: String = builder.stgId
    val posSize: Int = builder.posSize
    @Transient val adCallbackThreadOn: AdCallbackThreadType? = builder.adCallbackThreadOn
    val adRequestType: AdRequestType? = builder.adRequestType
    val page: Int = builder.page
    val mediaReqId: String? = builder.mediaReqId
    val reqId: String? = builder.reqId
    val mediaTransparency: String? = builder.mediaTransparency
    val personalized: Boolean = builder.personalized
    /**
     * This is fixed and cannot be set through the builder.
     */
    val bidSwitch: Boolean = false

    class Builder {
        internal var posId = ""
        internal var placementIdList: List<String> = emptyList()
        internal var lat = 0.0
        internal var lon = 0.0
        internal var dataMap: Map<String, String>? = null
        internal var chainId: String? = null
        internal var stgId = ""
        internal var posSize = 0
        internal var adCallbackThreadOn: AdCallbackThreadType? = null
        internal var adRequestType: AdRequestType? = null
        internal var page = 0
        internal var mediaReqId: String? = null
        internal var reqId: String? = null
        internal var mediaTransparency: String? = null
        /**
         * Personalized ads are requested unless setPersonalized(false) is called.
         */
        internal var personalized = true

        fun setPosId(posId: String) = apply { this.posId = posId }
        fun setPlacementIdList(list: List<String>) = apply { placementIdList = list }
        /**
         * Latitude and longitude are set together. When this is not called, both stay 0.0.
         */
        fun setLocation(lat: Double, lon: Double) = apply { this.lat = lat; this.lon = lon }
        fun setDataMap(dataMap: Map<String, String>?) = apply { this.dataMap = dataMap }
        fun setChainId(chainId: String?) = apply { this.chainId = chainId }
        fun setStgId(stgId: String) = apply { this.stgId = stgId }
        fun setPosSize(posSize: Int) = apply { this.posSize = posSize }
        fun setAdCallbackThreadOn(type: AdCallbackThreadType?) = apply { adCallbackThreadOn = type }
        fun setAdRequestType(type: AdRequestType?) = apply { adRequestType = type }
        fun setPage(page: Int) = apply { this.page = page }
        fun setMediaReqId(id: String?) = apply { mediaReqId = id }
        fun setReqId(id: String?) = apply { reqId = id }
        fun setMediaTransparency(value: String?) = apply { mediaTransparency = value }
        fun setPersonalized(personalized: Boolean) = apply { this.personalized = personalized }
        /**
         * The builder's values are read once here, so later setter calls do not change an already
         * built request. The list and map are held by reference.
         */
        fun build(): MixAdRequest = MixAdRequest(this)
    }
}
