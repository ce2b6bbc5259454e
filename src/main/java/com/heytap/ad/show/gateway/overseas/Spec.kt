/*
 * Spec is the proto3 enum of ad creative specs, each constant carrying a fixed wire number from 0
 * to 22. ADAPTER converts between those numbers and constants by delegating to fromValue, with
 * SPEC_UNKNOWN as the zero default.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * value is the number written on the wire. Any constant added or renumbered here must also be
 * added to or changed in the fromValue branches.
 */
enum class Spec(
  override val `value`: Int,
) : WireEnum {
  /**
   * 未知类型
   */
  SPEC_UNKNOWN(0),
  SPEC_64X64_IMAGE(1),
  SPEC_320X50_IMAGE(2),
  SPEC_320X50_VIDEO(3),
  SPEC_320X100_IMAGE(4),
  SPEC_320X100_VIDEO(5),
  SPEC_300X250_IMAGE(6),
  SPEC_300X250_VIDEO(7),
  /**
   * 横图
   */
  SPEC_1200X628_IMAGE(8),
  /**
   * 横版视频
   */
  SPEC_1200X628_VIDEO(9),
  /**
   * 竖图
   */
  SPEC_720X1280_IMAGE(10),
  /**
   * 竖版视频
   */
  SPEC_720X1280_VIDEO(11),
  /**
   * 竖图
   */
  SPEC_1080X2400_IMAGE(12),
  /**
   * 竖版视频
   */
  SPEC_1080X2400_VIDEO(13),
  /**
   * 全屏图
   */
  SPEC_FULLSCREEN_IMAGE(14),
  /**
   * 全屏视频
   */
  SPEC_FULLSCREEN_VIDEO(15),
  SPEC_WEBVIEW(16),
  /**
   * 榜单列表
   */
  SPEC_RANK_LIST(17),
  SPEC_144X144_IMAGE(18),
  SPEC_201X201_IMAGE(19),
  SPEC_960X368_IMAGE(20),
  /**
   * 长文案样式
   */
  SPEC_LONG_TEXT(21),
  /**
   * mix列表样式：榜单列表
   */
  SPEC_MIX_RANK_LIST(22),
  /**
   * This semicolon ends the constant list so the companion object can follow.
   */
  ;

  companion object {
    /**
     * SPEC_UNKNOWN is passed as the identity, which is the value a proto3 field holds when it is
     * absent.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<Spec> = object : EnumAdapter<Spec>(
      Spec::class, 
      Syntax.PROTO_3, 
      SPEC_UNKNOWN
    ) {
      override fun fromValue(`value`: Int): Spec? = Spec.fromValue(value)
    }

    @JvmStatic
    fun fromValue(`value`: Int): Spec? = when (value) {
      0 -> SPEC_UNKNOWN
      1 -> SPEC_64X64_IMAGE
      2 -> SPEC_320X50_IMAGE
      3 -> SPEC_320X50_VIDEO
      4 -> SPEC_320X100_IMAGE
      5 -> SPEC_320X100_VIDEO
      6 -> SPEC_300X250_IMAGE
      7 -> SPEC_300X250_VIDEO
      8 -> SPEC_1200X628_IMAGE
      9 -> SPEC_1200X628_VIDEO
      10 -> SPEC_720X1280_IMAGE
      11 -> SPEC_720X1280_VIDEO
      12 -> SPEC_1080X2400_IMAGE
      13 -> SPEC_1080X2400_VIDEO
      14 -> SPEC_FULLSCREEN_IMAGE
      15 -> SPEC_FULLSCREEN_VIDEO
      16 -> SPEC_WEBVIEW
      17 -> SPEC_RANK_LIST
      18 -> SPEC_144X144_IMAGE
      19 -> SPEC_201X201_IMAGE
      20 -> SPEC_960X368_IMAGE
      21 -> SPEC_LONG_TEXT
      22 -> SPEC_MIX_RANK_LIST
      else -> null
    }
  }
}
