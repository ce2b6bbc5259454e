/*
 * Holds one ad element's label, action method, action area and optional DownloadOptions as an
 * immutable proto3 message, and supplies the ADAPTER that sizes, writes, reads and redacts it.
 * encodedSize and both encode methods skip every field still at its default (empty label, the
 * UNKNOWN enum constants, null options), so such a value takes no bytes beyond its unknown fields.
 * decode starts from those same defaults, keeps unrecognised tags and unmatched enum codes in
 * unknownFields, and builds the message once at the end.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The tags 1 to 4 in these annotations must match the numbers ADAPTER writes and reads;
 * unknownFields holds the raw bytes of tags this class does not model.
 */
public class AdElement(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val label: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.heytap.ad.show.gateway.overseas.ActionMethod#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val method: ActionMethod = ActionMethod.ACTION_METHOD_UNKNOWN,
  @field:WireField(
    tag = 3,
    adapter = "com.heytap.ad.show.gateway.overseas.ActionArea#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val area: ActionArea = ActionArea.ACTION_AREA_UNKNOWN,
  @field:WireField(
    tag = 4,
    adapter = "com.heytap.ad.show.gateway.overseas.DownloadOptions#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val options: DownloadOptions? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AdElement, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin callers; copy is the way to derive a
   * changed instance.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AdElement) return false
    // Two elements whose fields match but whose preserved unknown bytes differ compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (label != other.label) return false
    if (method != other.method) return false
    if (area != other.area) return false
    if (options != other.options) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the Message base field, where 0 means not yet computed, so a hash that
    // works out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + label.hashCode()
      result = result * 37 + method.hashCode()
      result = result * 37 + area.hashCode()
      result = result * 37 + (options?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """label=${sanitize(label)}"""
    result += """method=$method"""
    result += """area=$area"""
    // Options appears only when set and the label passes through sanitize; unknownFields never
    // appear in this text.
    if (options != null) result += """options=$options"""
    return result.joinToString(prefix = "AdElement{", separator = ", ", postfix = "}")
  }

  /**
   * Each parameter defaults to the current value, so copy(area = ActionArea.ACTION_AREA_CTA)
   * changes only the area.
   */
  public fun copy(
    label: String = this.label,
    method: ActionMethod = this.method,
    area: ActionArea = this.area,
    options: DownloadOptions? = this.options,
    unknownFields: ByteString = this.unknownFields,
  ): AdElement = AdElement(label, method, area, options, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AdElement> = object : ProtoAdapter<AdElement>(
      FieldEncoding.LENGTH_DELIMITED, 
      AdElement::class, 
      "type.googleapis.com/overseas.AdElement", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      public override fun encodedSize(`value`: AdElement): Int {
        var size = value.unknownFields.size
        // These conditions must match encode, since the writer relies on this size for the length
        // prefix; a label "ab" costs one key byte, one length byte and two content bytes, 4 in
        // all.
        if (value.label != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.label)
        if (value.method != ActionMethod.ACTION_METHOD_UNKNOWN) size +=
            ActionMethod.ADAPTER.encodedSizeWithTag(2, value.method)
        if (value.area != ActionArea.ACTION_AREA_UNKNOWN) size +=
            ActionArea.ADAPTER.encodedSizeWithTag(3, value.area)
        if (value.options != null) size +=
            DownloadOptions.ADAPTER.encodedSizeWithTag(4, value.options)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: AdElement): Unit {
        if (value.label != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label)
        if (value.method != ActionMethod.ACTION_METHOD_UNKNOWN) 
            ActionMethod.ADAPTER.encodeWithTag(writer, 2, value.method)
        if (value.area != ActionArea.ACTION_AREA_UNKNOWN) ActionArea.ADAPTER.encodeWithTag(writer,
            3, value.area)
        if (value.options != null) DownloadOptions.ADAPTER.encodeWithTag(writer, 4, value.options)
        // Unknown fields go after the known ones, so re-encoding a decoded message keeps bytes it
        // could not interpret.
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run opposite to the forward
      // encode to produce the same byte order.
      public override fun encode(writer: ReverseProtoWriter, `value`: AdElement): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.options != null) DownloadOptions.ADAPTER.encodeWithTag(writer, 4, value.options)
        if (value.area != ActionArea.ACTION_AREA_UNKNOWN) ActionArea.ADAPTER.encodeWithTag(writer,
            3, value.area)
        if (value.method != ActionMethod.ACTION_METHOD_UNKNOWN) 
            ActionMethod.ADAPTER.encodeWithTag(writer, 2, value.method)
        if (value.label != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label)
      }

      public override fun decode(reader: ProtoReader): AdElement {
        var label: String = ""
        var method: ActionMethod = ActionMethod.ACTION_METHOD_UNKNOWN
        var area: ActionArea = ActionArea.ACTION_AREA_UNKNOWN
        var options: DownloadOptions? = null
        // forEachTag runs the block once per field key and returns the bytes gathered by
        // readUnknownField and addUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> label = ProtoAdapter.STRING.decode(reader)
            2 -> try {
              method = ActionMethod.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // An enum code with no constant, such as 7 for method, leaves the field at its
              // default and is kept as a varint unknown field on tag 2, so encoding writes it
              // back.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> try {
              area = ActionArea.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // A repeated tag 4 replaces the earlier options instead of merging with it.
            4 -> options = DownloadOptions.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AdElement(
          label = label,
          method = method,
          area = area,
          options = options,
          unknownFields = unknownFields
        )
      }

      // Redaction clears unknown bytes and redacts nested options; label, method and area are kept
      // unchanged.
      public override fun redact(`value`: AdElement): AdElement = value.copy(
        options = value.options?.let(DownloadOptions.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
