package com.ixtavio.overseas.ad.api.entity

import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * 标准组件返回的数据
 *
 */
data class StandardData(

    val title: String,

    val subTitle: String,

    val mats: List<MatData>?,

    val dplUrl: String,

    val edlUrl: String,

    val tartUrl: String,

    val traceID: String,

    val adReqID: String,

    val adID: String,

    // 保存一些补充字段
    val ext: Map<String, String>?,

    val posType: ChannelPlacement.PosType,

    val posStyle: ChannelPlacement.PosStyle
)
