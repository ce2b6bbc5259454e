/*
 * Item is a proto3 ad item message: an index, five strings, a repeated list of TrackData, a
 * show-more flag, a string-to-string map, and any unrecognized wire bytes. The companion ADAPTER
 * turns it into and out of protobuf bytes. On writing, encodedSize predicts the byte count and one
 * of the two encode methods writes the bytes, skipping scalars equal to their default. On reading,
 * decode rebuilds an instance and keeps unknown tags so they are written back unchanged. Instances
 * are immutable: changes go through copy, and hashCode is computed once and cached.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * tracks and ext are plain constructor parameters, not properties, so the body can pass them
 * through immutableCopyOf before storing them. OMIT_IDENTITY on the scalar fields means a value
 * equal to its default (0, empty string, false) is left off the wire.
 */
class Item(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val index: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val title: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val imageUrl: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val deeplink: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val targetUrl: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  val downloadUrl: String = "",
  tracks: List<TrackData> = emptyList(),
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  val isShowMore: Boolean = false,
  ext: Map<String, String> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Item, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 7,
    adapter = "com.heytap.ad.show.gateway.overseas.TrackData#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 6,
  )
  /**
   * Tag 7 is declared here rather than in the constructor so the incoming list is stored through
   * immutableCopyOf. decode hands its own mutable list to this parameter.
   */
  val tracks: List<TrackData> = immutableCopyOf("tracks", tracks)

  @field:WireField(
    tag = 9,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 8,
  )
  /**
   * The map field has both a keyAdapter and a value adapter, and it is stored through
   * immutableCopyOf in the same way as tracks.
   */
  val ext: Map<String, String> = immutableCopyOf("ext", ext)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This is hidden from Kotlin callers and always throws, so copy is the only way to derive a
   * changed Item.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown fields count toward equality. Two items with identical known fields but different
   * unrecognized bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Item) return false
    if (unknownFields != other.unknownFields) return false
    if (index != other.index) return false
    if (title != other.title) return false
    if (imageUrl != other.imageUrl) return false
    if (deeplink != other.deeplink) return false
    if (targetUrl != other.targetUrl) return false
    if (downloadUrl != other.downloadUrl) return false
    if (tracks != other.tracks) return false
    if (isShowMore != other.isShowMore) return false
    if (ext != other.ext) return false
    return true
  }

  /**
   * The inherited hashCode field is the cache, and 0 means "not yet computed". A hash that truly
   * comes out as 0 is therefore recomputed on every call. Caching is valid only because every
   * field is immutable.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + index.hashCode()
      result = result * 37 + title.hashCode()
      result = result * 37 + imageUrl.hashCode()
      result = result * 37 + deeplink.hashCode()
      result = result * 37 + targetUrl.hashCode()
      result = result * 37 + downloadUrl.hashCode()
      result = result * 37 + tracks.hashCode()
      result = result * 37 + isShowMore.hashCode()
      result = result * 37 + ext.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * String fields pass through sanitize. tracks and ext are left out when empty, while scalars
   * always print, even at their defaults. For example, an item with index 3 and no tracks gives
   * "Item{index=3, title=…, …, isShowMore=false}" with no tracks entry.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """index=$index"""
    result += """title=${sanitize(title)}"""
    result += """imageUrl=${sanitize(imageUrl)}"""
    result += """deeplink=${sanitize(deeplink)}"""
    result += """targetUrl=${sanitize(targetUrl)}"""
    result += """downloadUrl=${sanitize(downloadUrl)}"""
    if (tracks.isNotEmpty()) result += """tracks=$tracks"""
    result += """isShowMore=$isShowMore"""
    if (ext.isNotEmpty()) result += """ext=$ext"""
    return result.joinToString(prefix = "Item{", separator = ", ", postfix = "}")
  }

  /**
   * Every argument defaults to the current value. tracks and ext go through the constructor again
   * and so are stored through immutableCopyOf once more.
   */
  fun copy(
    index: Int = this.index,
    title: String = this.title,
    imageUrl: String = this.imageUrl,
    deeplink: String = this.deeplink,
    targetUrl: String = this.targetUrl,
    downloadUrl: String = this.downloadUrl,
    tracks: List<TrackData> = this.tracks,
    isShowMore: Boolean = this.isShowMore,
    ext: Map<String, String> = this.ext,
    unknownFields: ByteString = this.unknownFields,
  ): Item = Item(index, title, imageUrl, deeplink, targetUrl, downloadUrl, tracks, isShowMore, ext,
      unknownFields)

  companion object {
    // The adapter uses length-delimited encoding and the type URL shown, under proto3 syntax, and
    // names mix_ad_response.proto as its schema source.
    @JvmField
    val ADAPTER: ProtoAdapter<Item> = object : ProtoAdapter<Item>(
      FieldEncoding.LENGTH_DELIMITED, 
      Item::class, 
      "type.googleapis.com/overseas.Item", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      // The map adapter is built on first use. It writes each map entry as its own nested
      // key/value record under tag 9.
      private val extAdapter: ProtoAdapter<kotlin.collections.Map<kotlin.String, kotlin.String>> by lazy {
          ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)
      }

      // The size must match exactly what encode writes, because a writer that length-prefixes this
      // message depends on it. For example, index = 1 costs 2 bytes: one for the tag key and one
      // for the varint. A negative int32 takes 10 bytes.
      override fun encodedSize(value: Item): Int {
        var size = value.unknownFields.size
        if (value.index != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.index)
        if (value.title != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
        if (value.imageUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.imageUrl)
        if (value.deeplink != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.deeplink)
        if (value.targetUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.targetUrl)
        if (value.downloadUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.downloadUrl)
        // The repeated and map adapters add nothing for an empty list or map, so no default check
        // is needed for them.
        size += TrackData.ADAPTER.asRepeated().encodedSizeWithTag(7, value.tracks)
        if (value.isShowMore != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.isShowMore)
        size += extAdapter.encodedSizeWithTag(9, value.ext)
        return size
      }

      // Fields are written in ascending tag order, and the preserved unknown bytes go last.
      override fun encode(writer: ProtoWriter, value: Item) {
        if (value.index != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.index)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        if (value.imageUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.imageUrl)
        if (value.deeplink != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.deeplink)
        if (value.targetUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.targetUrl)
        if (value.downloadUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.downloadUrl)
        TrackData.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.tracks)
        if (value.isShowMore != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.isShowMore)
        extAdapter.encodeWithTag(writer, 9, value.ext)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end. Fields are therefore written in the
      // opposite order, unknown bytes first and tag 1 last, so the result has the same byte layout
      // as the forward encoder.
      override fun encode(writer: ReverseProtoWriter, value: Item) {
        writer.writeBytes(value.unknownFields)
        extAdapter.encodeWithTag(writer, 9, value.ext)
        if (value.isShowMore != false) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.isShowMore)
        TrackData.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.tracks)
        if (value.downloadUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.downloadUrl)
        if (value.targetUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.targetUrl)
        if (value.deeplink != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.deeplink)
        if (value.imageUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.imageUrl)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        if (value.index != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.index)
      }

      // Each field starts at its proto3 default, so an absent tag leaves that default in place.
      override fun decode(reader: ProtoReader): Item {
        var index: Int = 0
        var title: String = ""
        var imageUrl: String = ""
        var deeplink: String = ""
        var targetUrl: String = ""
        var downloadUrl: String = ""
        val tracks = mutableListOf<TrackData>()
        var isShowMore: Boolean = false
        val ext = mutableMapOf<String, String>()
        // If a scalar tag repeats, the last value wins. Tag 7 appends on every occurrence. Tag 9
        // merges entries, with a later duplicate key replacing the earlier one. forEachTag returns
        // the bytes collected by readUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> index = ProtoAdapter.INT32.decode(reader)
            2 -> title = ProtoAdapter.STRING.decode(reader)
            3 -> imageUrl = ProtoAdapter.STRING.decode(reader)
            4 -> deeplink = ProtoAdapter.STRING.decode(reader)
            5 -> targetUrl = ProtoAdapter.STRING.decode(reader)
            6 -> downloadUrl = ProtoAdapter.STRING.decode(reader)
            7 -> tracks.add(TrackData.ADAPTER.decode(reader))
            8 -> isShowMore = ProtoAdapter.BOOL.decode(reader)
            9 -> ext.putAll(extAdapter.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return Item(
          index = index,
          title = title,
          imageUrl = imageUrl,
          deeplink = deeplink,
          targetUrl = targetUrl,
          downloadUrl = downloadUrl,
          tracks = tracks,
          isShowMore = isShowMore,
          ext = ext,
          unknownFields = unknownFields
        )
      }

      // Redaction drops the unknown bytes and redacts each track through TrackData.ADAPTER. The
      // scalar fields and ext are kept unchanged.
      override fun redact(value: Item): Item = value.copy(
        tracks = value.tracks.redactElements(TrackData.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
