/*
 * Holds three proto3 scalar options, one boolean and two ints, as an immutable message, and
 * converts them to and from protobuf bytes through the companion ADAPTER. Encoding skips any field
 * that equals its default (false or 0), so an all-default message encodes to only its preserved
 * unknown-field bytes. Decoding starts every field at its default and overwrites it as tags 1 to 3
 * arrive. Any other tag is kept in unknownFields and written back unchanged on the next encode.
 * equals, hashCode and copy all take unknownFields into account, while redact clears them.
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
import kotlin.DeprecationLevel
import okio.ByteString

class DownloadOptions(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val atd: Boolean = false,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val style: Int = 0,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val goback: Int = 0,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<DownloadOptions, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * This always throws, so use copy to derive a changed instance.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DownloadOptions) return false
        // Two messages with identical field values but different preserved unknown bytes compare
        // as not equal.
        if (unknownFields != other.unknownFields) return false
        if (atd != other.atd) return false
        if (style != other.style) return false
        if (goback != other.goback) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode caches the hash, and 0 means it has not been computed yet. A message
        // whose real hash is 0 is therefore recomputed on every call, which still yields the same
        // value because the fields are immutable.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + atd.hashCode()
            result = result * 37 + style.hashCode()
            result = result * 37 + goback.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """atd=$atd"""
        result += """style=$style"""
        result += """goback=$goback"""
        // For example, a default message prints DownloadOptions{atd=false, style=0, goback=0}, and
        // unknownFields are not printed.
        return result.joinToString(prefix = "DownloadOptions{", separator = ", ", postfix = "}")
    }

    fun copy(
        atd: Boolean = this.atd,
        style: Int = this.style,
        goback: Int = this.goback,
        unknownFields: ByteString = this.unknownFields,
    ): DownloadOptions = DownloadOptions(atd, style, goback, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DownloadOptions> = object : ProtoAdapter<DownloadOptions>(
            FieldEncoding.LENGTH_DELIMITED,
            DownloadOptions::class,
            "type.googleapis.com/overseas.DownloadOptions",
            Syntax.PROTO_3,
            null,
            "mix_ad_response.proto"
        ) {
            // This must apply the same default checks as encode, or the byte count will not match
            // what is written. For example, style=5 adds 2 bytes: one tag byte and one varint
            // byte. A negative int such as style=-1 is sign-extended to a 10-byte varint, so it
            // adds 11 bytes.
            override fun encodedSize(value: DownloadOptions): Int {
                var size = value.unknownFields.size
                if (value.atd != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.atd)
                if (value.style != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.style)
                if (value.goback != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3,
                    value.goback)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DownloadOptions) {
                if (value.atd != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.atd)
                if (value.style != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.style)
                if (value.goback != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.goback)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so steps run in the opposite
            // order. The output then reads tag 1, 2, 3 followed by the unknown bytes, the same as
            // the forward encoder.
            override fun encode(writer: ReverseProtoWriter, value: DownloadOptions) {
                writer.writeBytes(value.unknownFields)
                if (value.goback != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.goback)
                if (value.style != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.style)
                if (value.atd != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.atd)
            }

            override fun decode(reader: ProtoReader): DownloadOptions {
                var atd: Boolean = false
                var style: Int = 0
                var goback: Int = 0
                // forEachTag reads up to the end of the message and returns the bytes collected by
                // readUnknownField. If a known tag repeats, the last value wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> atd = ProtoAdapter.BOOL.decode(reader)
                        2 -> style = ProtoAdapter.INT32.decode(reader)
                        3 -> goback = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DownloadOptions(
                    atd = atd,
                    style = style,
                    goback = goback,
                    unknownFields = unknownFields
                )
            }

            // All three fields are kept, and only the preserved unknown bytes are dropped.
            override fun redact(value: DownloadOptions): DownloadOptions = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        // This fixes the Java serialization identity of the message class.
        private const val serialVersionUID: Long = 0L
    }
}
