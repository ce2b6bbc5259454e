/*
 * Parses the core segment of an IAB TCF version 2 consent string into a TCStringData. parse keeps
 * only the text before the first '.', Base64-decodes it as URL-safe and wraps the bytes in a
 * BitReader. parseV2Core then walks the fields in a fixed order with a running bit position,
 * reading each field at that position and advancing by its width. The vendor range readers advance
 * the reader's own offset, which parseV2Core copies back, so the order of the reads must not
 * change. Every failure reaches the caller as an IllegalArgumentException.
 */
package com.ixtavio.overseas.ad.api.utils;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class TCStringParse {
    private static final String TAG = "OVERSEAS_AD:ParseTCString:" + "parseV2Core";

    /**
     * A null, malformed or non-v2 input ends in IllegalArgumentException, with the original
     * exception kept as the cause. Example: first 6 bits 000010 give version 2, which is parsed;
     * version 1 is rejected.
     */
    public static TCStringData parse(String tcString) {
        byte[] decoded = null;
        try {
            // Any further segments, separated by '.', are dropped here and never parsed.
            String mainTcString = tcString.split("\\.")[0];
            try {
                // 优先尝试 URL-safe 无填充解码
                decoded = Base64.decode(mainTcString, Base64.URL_SAFE | Base64.NO_PADDING);
            } catch (IllegalArgumentException e) {
                // 再尝试 URL-safe 解码
                decoded = Base64.decode(mainTcString, Base64.URL_SAFE);
            }

            BitReader reader = new BitReader(decoded);
            TCStringData result = new TCStringData();

            // 读取 Version (6 位)
            result.version = reader.readBits(0, 6);

            int pos = 6; // 跳过 Version 的 6 位
            if (result.version == 2) {
                parseV2Core(reader, result, pos);
            } else {
                // This is caught by the handler below and wrapped again, so its message ends up
                // behind the decode-failure prefix.
                throw new IllegalArgumentException("不支持版本 V" + result.version);
            }

            return result;
        } catch (Exception e) {
            String prefix;
            // Only bounds failures report the buffer size; a 20-byte buffer, for example, prints
            // "20 bytes, 160 bits". If Base64 decoding itself failed, decoded is still null and
            // the length shows as 0.
            if (e instanceof IndexOutOfBoundsException) {
                int bufLen = decoded != null ? decoded.length : 0;
                prefix = String.format("Failed to decode Base64 URL string:" +
                        " %s (buffer length: %d bytes, %d bits)", e.getMessage(), bufLen, bufLen * 8);
            } else {
                prefix = "Failed to decode Base64 URL string: " + e.getMessage();
            }
            throw new IllegalArgumentException(prefix, e);
        }

    }

    /**
     * pos is the bit index of the next field. Worked offsets: version ends at 6, then
     * 36+36+12+12+6+12 puts VendorListVersion at bit 120, TcfPolicyVersion at 132, the two flags
     * at 138 and 139, special features at 140, purposes consent at 152, LI transparency at 176,
     * PurposeOneTreatment at 200, PublisherCC at 201 and MaxVendorId at 213.
     */
    private static void parseV2Core(BitReader reader, TCStringData result, int pos) {
        // Created & LastUpdated (TenthsOfSeconds), 各36位
        result.createdMillis = reader.readBitsLong(pos, 36) * 100L;
        pos += 36;
        result.lastUpdatedMillis = reader.readBitsLong(pos, 36) * 100L;
        pos += 36;
        // CmpId, CmpVersion, ConsentScreen
        result.cmpId = reader.readBits(pos, 12);
        pos += 12;
        result.cmpVersion = reader.readBits(pos, 12);
        pos += 12;
        result.consentScreen = reader.readBits(pos, 6);
        pos += 6;
        // readString2 reads two 6-bit letters, so pos advances by 12.
        result.consentLanguage = reader.readString2(pos);
        pos += 12;
        // VendorListVersion, TCFPolicyVersion
        result.vendorListVersion = reader.readBits(pos, 12);
        pos += 12;
        result.tcfPolicyVersion = reader.readBits(pos, 6);
        pos += 6;
        // IsServiceSpecific, UseNonStandardStacks
        result.isServiceSpecific = reader.readBit(pos);
        pos += 1;
        result.useNonStandardStacks = reader.readBit(pos);
        pos += 1;
        // Special Feature Opt-Ins (12)
        result.specialFeatureOptIns = reader.readBitSet(pos, 12);
        pos += 12;
        // Purpose Consent (24), Purpose LI Transparency (24)
        result.purposesConsent = reader.readBitSet(pos, 24);
        pos += 24;
        result.purposesLITransparency = reader.readBitSet(pos, 24);
        pos += 24;
        // PurposeOneTreatment, PublisherCC
        result.purposeOneTreatment = reader.readBit(pos);
        pos += 1;
        result.publisherCC = reader.readString2(pos);
        pos += 12;
        // VendorConsent 段
        int maxVendorConsent = reader.readBits(pos, 16);
        pos += 16;
        boolean vcIsRange = reader.readBit(pos);
        pos += 1;
        // Range encoding has no fixed width, so pos is taken from the offset the reader recorded
        // where it stopped. Bitfield encoding uses one bit per vendor id from 1 to
        // maxVendorConsent, so pos advances by exactly that count.
        if (vcIsRange) {
            result.vendorConsent = reader.readVendorRange(pos, maxVendorConsent);
            pos = reader.getCurrentOffset();
        } else {
            result.vendorConsent = reader.readBitSet(pos, maxVendorConsent);
            pos += maxVendorConsent;
        }
        // VendorLegitimateInterest 段
        int maxVendorLI = reader.readBits(pos, 16);
        pos += 16;
        boolean liIsRange = reader.readBit(pos);
        pos += 1;
        if (liIsRange) {
            result.vendorLegitimateInterest = reader.readVendorRange(pos, maxVendorLI);
            pos = reader.getCurrentOffset();
        } else {
            result.vendorLegitimateInterest = reader.readBitSet(pos, maxVendorLI);
            pos += maxVendorLI;
        }
        // Publisher Restrictions
        int numRestrictions = reader.readBits(pos, 12);
        pos += 12;
        result.publisherRestrictions = new ArrayList<>();
        for (int i = 0; i < numRestrictions; i++) {
            int purposeId = reader.readBits(pos, 6);
            pos += 6;
            int restrictionType = reader.readBits(pos, 2);
            pos += 2;
            List<Integer> vendors = reader.readVendorRangeList(pos);
            pos = reader.getCurrentOffset();
            result.publisherRestrictions.add(new PublisherRestriction(purposeId, restrictionType, vendors));
        }
        // Leaves the reader's offset at the end of the core segment.
        reader.setCurrentOffset(pos);
    }

    /**
     * 位级读取工具类
     */
    static class BitReader {
        /**
         * Decoded bytes, in which bit 0 is the most significant bit of byte 0.
         */
        private final byte[] buffer;
        /**
         * Changed only by the range readers and setCurrentOffset. The fixed-width readers take an
         * explicit position and leave it alone.
         */
        private int currentOffset = 0;

        public BitReader(byte[] buffer) {
            this.buffer = buffer;
        }

        public int getCurrentOffset() {
            return currentOffset;
        }

        public void setCurrentOffset(int offset) {
            this.currentOffset = offset;
        }

        /**
         * 读取单个 bit（boolean）
         */
        public boolean readBit(int pos) {
            // Maps a bit index to a byte and a shift counted from the high end. For example, pos
            // 10 reads byte 1 with shift 5, the third bit from the left.
            int bytePos = pos / 8;
            int bitPos = 7 - (pos % 8);
            if (bytePos >= buffer.length) {
                throw new IndexOutOfBoundsException(String.format(
                        "read 1 bytes at index %d out of bounds for buffer length %d", bytePos, buffer.length));
            }
            // The byte is sign-extended to int, but a shift of 0 to 7 followed by & 1 still picks
            // the intended bit.
            return ((buffer[bytePos] >> bitPos) & 1) == 1;
        }

        /**
         * 读取一个位段，返回为 1-based 的布尔索引集合
         */
        public List<Integer> readBitSet(int start, int length) {
            // Ids are 1-based, so the first bit read maps to id 1. Example: bits 0101 give [2, 4].
            List<Integer> set = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                if (readBit(start + i)) {
                    set.add(i + 1);
                }
            }
            return set;
        }

        /**
         * 读取 n 位并拼接为 int（MSB first）
         */
        public int readBits(int start, int length) {
            // Reads most significant bit first. Example: bits 000010 over length 6 set 1 << 1,
            // giving 2. An int holds lengths up to 31 without sign problems, and the 36-bit
            // timestamps use readBitsLong.
            int value = 0;
            for (int i = 0; i < length; i++) {
                if (readBit(start + i)) {
                    value |= (1 << (length - 1 - i));
                }
            }
            return value;
        }

        /**
         * 读取 long 类型位段
         */
        public long readBitsLong(int start, int length) {
            long value = 0;
            for (int i = 0; i < length; i++) {
                if (readBit(start + i)) {
                    value |= (1L << (length - 1 - i));
                }
            }
            return value;
        }

        /**
         * 读取两字符大写 ASCII 字符串，每字符 6 位
         */
        public String readString2(int start) {
            int c1 = readBits(start, 6);
            int c2 = readBits(start + 6, 6);
            // Each 6-bit value is an offset from 'A' (65). For example, 4 and 13 give "EN".
            return "" + (char) (c1 + 65) + (char) (c2 + 65);
        }

        /**
         * 读取 RangeEntry 列表，范围或点ID
         */
        public List<Integer> readVendorRange(int start, int maxVendorId) {
            // Layout: a 12-bit count, then for each entry a 1-bit range flag and a 16-bit start
            // id, plus a 16-bit end id for ranges. Ids above maxVendorId are dropped. Example:
            // count 1 with range 3..5 and max 4 adds [3, 4] and uses 12+17+16 = 45 bits.
            List<Integer> vendors = new ArrayList<>();
            int count = readBits(start, 12);
            start += 12;
            for (int i = 0; i < count; i++) {
                boolean isRange = readBit(start);
                int startId = readBits(start + 1, 16);
                start += 17;
                if (isRange) {
                    int endId = readBits(start, 16);
                    start += 16;
                    // An end id below the start id adds no ids.
                    for (int id = startId; id <= endId; id++) {
                        if (id <= maxVendorId) vendors.add(id);
                    }
                } else {
                    if (startId <= maxVendorId) vendors.add(startId);
                }
            }
            setCurrentOffset(start); // 更新偏移量
            return vendors;
        }

        /**
         * 读取范围 ID 列表（起止固定，不需要 MaxId）
         */
        public List<Integer> readVendorRangeList(int start) {
            // Same entry layout as readVendorRange, but every id is kept because no upper bound is
            // applied.
            int count = readBits(start, 12);
            start += 12;
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                boolean isRange = readBit(start);
                int startId = readBits(start + 1, 16);
                start += 17;
                if (isRange) {
                    int endId = readBits(start, 16);
                    start += 16;
                    for (int id = startId; id <= endId; id++) {
                        ids.add(id);
                    }
                } else {
                    ids.add(startId);
                }
            }
            setCurrentOffset(start); // 更新偏移量
            return ids;
        }
    }

    /**
     * Filled only by parseV2Core. The feature, purpose and vendor lists hold 1-based ids, and the
     * times are in milliseconds.
     */
    public static class TCStringData {
        int version;
        long createdMillis;
        long lastUpdatedMillis;
        int cmpId;
        int cmpVersion;
        int consentScreen;
        String consentLanguage;
        int vendorListVersion;
        int tcfPolicyVersion;
        boolean isServiceSpecific;
        boolean useNonStandardStacks;
        List<Integer> specialFeatureOptIns;
        List<Integer> purposesConsent;
        List<Integer> purposesLITransparency;
        boolean purposeOneTreatment;
        String publisherCC;
        List<Integer> vendorConsent;
        List<Integer> vendorLegitimateInterest;
        List<PublisherRestriction> publisherRestrictions;

        public List<Integer> getPurposesConsent() {
            return purposesConsent;
        }

        /**
         * 24 位二进制字符串，positions 1–24 对应 purposesConsent 列表中的 ID，1 表示同意，0 表示不同意
         */
        public String getPurposesConsentString() {
            // Example: purposesConsent [1, 3] gives "101" followed by 21 zeros. Nulls and ids
            // outside 1..24 are skipped, and a null list gives 24 zeros.
            char[] bits = new char[24];
            for (int i = 0; i < 24; i++) {
                bits[i] = '0';
            }
            if (purposesConsent != null) {
                for (Integer id : purposesConsent) {
                    if (id != null && id >= 1 && id <= 24) {
                        bits[id - 1] = '1';
                    }
                }
            }
            return new String(bits);
        }

        @Override
        public String toString() {
            return "TCStringData{" +
                    "\n version=" + version +
                    "\n created=" + createdMillis +
                    "\n lastUpdated=" + lastUpdatedMillis +
                    "\n cmpId=" + cmpId +
                    "\n cmpVersion=" + cmpVersion +
                    "\n consentScreen=" + consentScreen +
                    "\n consentLanguage='" + consentLanguage + '\'' +
                    "\n vendorListVersion=" + vendorListVersion +
                    "\n tcfPolicyVersion=" + tcfPolicyVersion +
                    "\n isServiceSpecific=" + isServiceSpecific +
                    "\n useNonStandardStacks=" + useNonStandardStacks +
                    "\n specialFeatureOptIns=" + specialFeatureOptIns +
                    "\n purposesConsent=" + purposesConsent +
                    "\n purposesLITransparency=" + purposesLITransparency +
                    "\n purposeOneTreatment=" + purposeOneTreatment +
                    "\n publisherCC='" + publisherCC + '\'' +
                    "\n vendorConsent=" + vendorConsent +
                    "\n vendorLegitimateInterest=" + vendorLegitimateInterest +
                    "\n publisherRestrictions=" + publisherRestrictions +
                    '}';
        }
    }

    // 简易数据模型
    static class PublisherRestriction {
        /**
         * vendorIds come from readVendorRangeList, so no max-vendor bound limits them.
         */
        int purposeId, restrictionType;
        List<Integer> vendorIds;

        public PublisherRestriction(int purposeId, int restrictionType, List<Integer> vendorIds) {
            this.purposeId = purposeId;
            this.restrictionType = restrictionType;
            this.vendorIds = vendorIds;
        }

        @Override
        public String toString() {
            return "PublisherRestriction{" +
                    "purposeId=" + purposeId +
                    ", restrictionType=" + restrictionType +
                    ", vendorIds=" + vendorIds +
                    '}';
        }
    }
}
