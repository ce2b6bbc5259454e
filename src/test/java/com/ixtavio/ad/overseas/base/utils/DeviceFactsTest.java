/*
 * Checks the device-info helpers on Robolectric's plain Android build. System-property lookups
 * must agree with Build, and the brand-specific values fall back to defaults. The test also
 * exercises WebViewHelper's component setup and its multi-process flag.
 */
package com.ixtavio.ad.overseas.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.ixtavio.overseas.ad.api.utils.WebViewHelper;
import com.ixtavio.overseas.ad.cmn.base.InitBaseParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device helpers answer on this host (an Android system without the brand's rom). */
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    @Test
    public void deviceUtilAndSystemPropertiesAnswer() {
        assertNotNull(SystemPropertiesNative.getClassSystemProperties());
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        // Both lookups must match Build.VERSION.SDK_INT, which shows they read the real property
        // rather than the "none" default.
        assertEquals(sdk, SystemPropertiesNative.get("ro.build.version.sdk", "none"));
        assertEquals(sdk, DeviceUtil.getProperty("ro.build.version.sdk", "none"));
        // An unknown key falls back to the default passed in.
        assertEquals("none", DeviceUtil.getProperty("no.such.property", "none"));

        // Without the brand's rom, the rom version is "0", the device type is "AOSP" and the OS
        // version is 0.
        assertEquals("0", DeviceUtil.getMobileRomVersion());
        assertEquals("AOSP", DeviceUtil.getDeviceType(RuntimeEnvironment.getApplication()));
        assertEquals(Build.BRAND, DeviceUtil.getPhoneBrand());
        assertEquals(Build.MODEL, DeviceUtil.getPhoneName());
        assertEquals(0, DeviceUtil.getColorOSVersion());
    }

    @Test
    public void webViewHelperPreparesTheWebComponents() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The no-optimization type returns false, while the normal type returns true.
        assertFalse(WebViewHelper.initWebComponents(context, InitBaseParams.WebViewOptimizeType.OPTIMIZE_TYPE_NONE));
        assertTrue(WebViewHelper.initWebComponents(context, InitBaseParams.WebViewOptimizeType.OPTIMIZE_TYPE_NORMAL));
        WebViewHelper.supportMultiProcess(context);
        // The call sets the public static flag that is read here.
        assertTrue(WebViewHelper.isMultiProcessSupported);
    }
}
