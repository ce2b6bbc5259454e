/*
 * Works out which phone brand, vendor ROM version and device type the app is running on, mostly by
 * reading Build fields and system properties through reflection. Each answer is kept in a static
 * cache after the first read, so later calls skip the lookups. getMobileRomVersion,
 * isNeedSwitchOPlus, getColorOSVersion and getBrandOSVersion call each other, and the
 * Android-version checks among them decide which source is used. isAOSP and getDeviceType build on
 * the ROM version. Raw property reads go through SystemPropertiesNative.
 */
package com.ixtavio.ad.overseas.base.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oplus.os.OplusBuild;
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Constants;
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";
    /**
     * These brand constants are decoded once when the class loads. getPhoneBrand and the is*Brand
     * checks compare Build.BRAND against them case-insensitively.
     */
    public static final String BRAND_OPPO = Base64Tool.decodeToString("T1BQTw==");

    public static final String BRAND_ONEPLUS = Base64Tool.decodeToString("T05FUExVUw==");
    public static final String BRAND_REALME = Base64Tool.decodeToString("UkVBTE1F");
    /**
     * Cache for getMobileRomVersion, where empty means not read yet. A property that really is
     * empty is therefore read again on every call.
     */
    private static String sColorOsVersion = "";

    /**
     * Cache for getBrandOSVersion, where -1 means unset. Any stored value from 0 up, including 0,
     * is returned without looking again.
     */
    private static int sBrandOsVersion = -1;

    public static String getPhoneName() {
        return Build.MODEL;
    }

    private static String getBuildBrand() {
        return Build.BRAND;
    }

    private static class SubBrandInfo {
        private boolean hadGetSubBrand = false;
        private String subBrand = "";
    }

    private static SubBrandInfo sSubBrandInfo = new SubBrandInfo();

    /**
     * Cached result of getPhoneBrand. It stays null until the first call.
     */
    private static String BRAND = null;

    /**
     * Cached "LITE" or "FULL" answer of getDeviceType. It is set only by a call made with a
     * non-null context.
     */
    private static String sLiteResult = null;


    /**
     * Checks in the order OnePlus, realme, OPPO. A match stores the constant's own spelling
     * whatever case Build.BRAND used, and any other brand is stored as Build.BRAND unchanged. An
     * empty Build.BRAND fails the isEmpty test, so it is looked up again next time.
     */
    public static String getPhoneBrand() {
        if (!TextUtils.isEmpty(BRAND)) {
            return BRAND;
        }

        // 是不是 OnePlus/OPPO/realme
        if (isOnePlusBrand()) {
            return BRAND = BRAND_ONEPLUS; // 只返回品牌不返回系列
        } else if (isRealMeBrand()) {
            return BRAND = BRAND_REALME;
        } else if (isOppoBrand()) {
            return BRAND = BRAND_OPPO;
        } else {
            return BRAND = getBuildBrand();
        }

    }

    // build 里的 brand 是不是 OPPO
    public static boolean isOppoBrand() {
        return BRAND_OPPO.equalsIgnoreCase(getBuildBrand());
    }

    // build 里的 brand 是不是 OnePlus
    public static boolean isOnePlusBrand() {
        return BRAND_ONEPLUS.equalsIgnoreCase(getBuildBrand());
    }

    // build 里的 brand 是不是 REALME
    public static boolean isRealMeBrand() {
        return BRAND_REALME.equalsIgnoreCase(getBuildBrand());
    }

    /**
     * Calls the reflected static SystemProperties.get(String, String), so the receiver passed to
     * invoke is ignored. Any listed reflection failure is logged and the caller's default
     * returned.
     */
    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = SystemPropertiesNative.getClassSystemProperties();
            Method method = clazz.getMethod("get", new Class<?>[]{String.class, String.class});

            return (String) method.invoke(clazz, new Object[]{key, defaultValue});
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException |
                 InvocationTargetException e) {
            CmnLogUtils.e(TAG, "error: " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * "0" is both the property default and the value stored when reading fails, so a missing
     * property or an error both count as AOSP here.
     */
    public static boolean isAOSP() {
        return "0".equals(getMobileRomVersion());
    }

    /**
     * Both property keys default to "0". A thrown error also stores "0", which makes the cache
     * non-empty, so a failed read is never retried.
     */
    public static String getMobileRomVersion() {
        if (!TextUtils.isEmpty(sColorOsVersion)) {
            return sColorOsVersion;
        }
        try {
            Class<?> clazz = SystemPropertiesNative.getClassSystemProperties();
            Method method = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            // isNeedSwitchOPlus only reaches getColorOSVersion above Android Q, where that method
            // uses OplusBuild and does not come back here. On Q and below it returns false first,
            // which stops getBrandOSVersion and getMobileRomVersion from calling each other
            // without end.
            if (isNeedSwitchOPlus()) {
                sColorOsVersion = (String) method.invoke(clazz, new Object[]{"ro.build.version.oplusrom", "0"});
            } else {
                sColorOsVersion = (String) method.invoke(clazz,
                        new Object[]{"ro.build.version." + Base64Constants.O + "rom", "0"});
            }
        } catch (Throwable th) {
            sColorOsVersion = "0";
        }
        return sColorOsVersion;
    }

    public static int getBrandOSVersion() {
        if (sBrandOsVersion >= 0) {
            return sBrandOsVersion;
        }

        int brandOSVersion = 0;
        try {
            // The method name is built from a decoded part and then called as a static method of
            // com.color.os.ColorBuild. A missing class or method, or a null result failing the int
            // cast, leaves 0.
            String str = "get" + Base64Tool.decodeToString("Q29sb3JPUw==") + "VERSION";
            Class<?> clsColorBuild = ReflectHelp.getClassFromName("com.color.os.ColorBuild");
            brandOSVersion = (int) ReflectHelp.invokeStatic(clsColorBuild, str, null, null);
        } catch (Exception ignore
        ) {
        }

        // Example: a ROM version of "V2.0.3" returns 4. With no matching prefix, 0 is cached below
        // and later calls return 0 at once.
        if (brandOSVersion == 0) {
            // versions derived from the rom version string are returned without caching
            try {
                String mobileRomVersion = getMobileRomVersion();
                if (mobileRomVersion.startsWith("V1.4")) {
                    return 3;
                }
                if (mobileRomVersion.startsWith("V2.0")) {
                    return 4;
                }
                if (mobileRomVersion.startsWith("V2.1")) {
                    return 5;
                }
            } catch (Exception ignore
            ) {
            }
        }
        sBrandOsVersion = brandOSVersion;
        return brandOSVersion;
    }

    /**
     * The AOSP check comes first, so that answer needs no context. A null context gives "" and
     * caches nothing. Otherwise the result is LITE if either light-product feature is present, and
     * it is cached for later calls.
     */
    public static String getDeviceType(Context context) {
        if (isAOSP()) {
            return "AOSP";
        }
        if (context != null) {
            if (sLiteResult == null) {
                boolean isLiteDeivce =
                        context.getPackageManager().hasSystemFeature("oplus.software.support_gp.product_light")
                                || context.getPackageManager()
                                .hasSystemFeature("oplus.software.support_gp.product_light_h");
                CmnLogUtils.d(TAG, "is lite device: " + isLiteDeivce);
                if (isLiteDeivce) {
                    sLiteResult = "LITE";
                } else {
                    sLiteResult = "FULL";
                }
            }
            return sLiteResult;
        }
        return "";
    }

    /**
     * True only above Android Q and when getColorOSVersion is over 21. In every other case the rom
     * property is read with the key built from Base64Constants.O.
     */
    private static boolean isNeedSwitchOPlus() {
        // androidq check oplus api,
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return false;
        }
        // coloros versions <= 21,values only from system property
        if (getColorOSVersion() <= 21) {
            return false;
        }
        return true;
    }

    /**
     * Above Android Q the value comes straight from OplusBuild. Otherwise getBrandOSVersion is
     * used, and on Android Q alone a result below 1 becomes 16. On P or lower it can stay 0. A
     * thrown error is printed, and the value reached so far is returned, which is 0 if OplusBuild
     * threw.
     */
    public static int getColorOSVersion() {
        int ret = 0;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                ret = OplusBuild.getOplusOSVERSION();
            } else {
                ret = getBrandOSVersion();
                if ((ret < 1) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)) {
                    ret = 16; // fallback for Android Q when no brand OS version is available
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ret;
    }
}
