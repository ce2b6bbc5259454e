/*
 * Exercises the bridge's preference getters and setters on a fresh Robolectric application, plus
 * its locale, test-device list, dp conversion, browser launch and network helpers. The first test
 * reads defaults from empty preferences, writes new values and reads them back. The second test
 * drives the shadow connectivity manager through a sequence of network states and checks the
 * availability answer after each change.
 */
package com.elterio.admob.overseasadsbridge.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Robolectric gives each test a new application, so each test starts with no stored
     * preferences.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "fr-rFR-420dpi")
    public void preferencesAndHelpers() {
        // Empty preferences give time 0, order type 0, position "1" and brand "OPOS"; a null
        // context also yields the default brand.
        assertEquals(0L, Utils.getActiveTime(context));
        assertEquals(0, Utils.getOrderTypePreferred(context));
        assertEquals("1", Utils.getPosId(context));
        assertEquals("OPOS", Utils.getBrand(context));
        assertEquals("OPOS", Utils.getBrand(null));

        Utils.setActiveTime(context, 1234L);
        Utils.setOrderTypePreferred(context, 2);
        Utils.setPosId(context, "77");
        Utils.setBrand(context, "REAL");
        // A null brand written after "REAL" leaves "REAL" readable, as the asserts below show.
        Utils.setBrand(context, null);
        assertEquals(1234L, Utils.getActiveTime(context));
        assertEquals(2, Utils.getOrderTypePreferred(context));
        assertEquals("77", Utils.getPosId(context));
        assertEquals("REAL", Utils.getBrand(context));

        // The stored region is written only; the region read is the device's.
        Utils.setRegion(context, "IN");
        // "FR" comes from the fr-rFR qualifier, not from the "IN" just written.
        assertEquals("FR", Utils.getRegion(context));

        assertEquals(13, Utils.getTestDevices().size());
        // Each call returns a distinct list object.
        assertNotSame(Utils.getTestDevices(), Utils.getTestDevices());
        // 420dpi is a density of 2.625, so 10 dp is 26.25 px, and the helper is expected to give
        // 26.
        assertEquals(26, Utils.dp2px(context, 10));

        Utils.showWebPageByBrowser(context, "https://example.org/page");
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals("com.android.browser", opened.getComponent().getPackageName());
        assertEquals("https://example.org/page", opened.getDataString());
        // The context is an application rather than an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK to start.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void networkAvailableByTransport() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to the current active network, so the helper sees them
        // when it checks that network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        assertTrue(NetworkUtils.isNetworkAvailable(context));

        NetworkCapabilities vpnOnly = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpnOnly).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpnOnly);
        // A network whose only transport is VPN counts as unavailable.
        assertFalse(NetworkUtils.isNetworkAvailable(context));

        // With no active network info the helper returns false, and a null context also returns
        // false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        assertFalse(NetworkUtils.isNetworkAvailable(null));
    }
}
