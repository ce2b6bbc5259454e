/*
 * Maps integer codes for how an ad element is acted on to Wire protobuf enum constants; ADAPTER
 * uses fromValue, and code 0 is the proto3 default.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class ActionMethod(
  override val value: Int,
) : WireEnum {
  ACTION_METHOD_UNKNOWN(0),
  ACTION_METHOD_NONE(1),
  ACTION_METHOD_CLICK(2),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ActionMethod> = object : EnumAdapter<ActionMethod>(
      ActionMethod::class,
      Syntax.PROTO_3,
      ACTION_METHOD_UNKNOWN
    ) {
      override fun fromValue(`value`: Int): ActionMethod? = ActionMethod.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): ActionMethod? = when (value) {
      0 -> ACTION_METHOD_UNKNOWN
      1 -> ACTION_METHOD_NONE
      2 -> ACTION_METHOD_CLICK
      else -> null
    }
  }
}
