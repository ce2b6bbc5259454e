/*
 * Checks the config upload URL that HostUtil builds for each region set through RegionTool,
 * comparing URLs with each other rather than with fixed text. urlFor sets the region and reads the
 * URL back. The @After hook clears the region so that no test inherits it.
 */
package com.ixtavio.cmn.biz.ststrategyenv.apiimpl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtavio.acs.st.cmn.biz.ext.RegionTool;

import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asserts on the URLs' structure only; no URL is printed. */
@RunWith(RobolectricTestRunner.class)
public class HostUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String urlFor(String region) {
        RegionTool.setRegion(context, region);
        return HostUtil.INSTANCE.getSTConfigUrl(context);
    }

    @After
    public void resetRegion() {
        RegionTool.setRegion(context, null);
    }

    @Test
    public void regionsMapToTheirUploadHosts() {
        String sg = urlFor("SG");
        String other = urlFor("ZA");
        // SG gets the "-data-sg" host, and ZA, standing for the other regions, gets the same URL
        // with "-data-f" in its place.
        assertTrue(sg.contains("-data-sg") && !sg.contains("-data-f"));
        assertTrue(other.equals(sg.replace("-data-sg", "-data-f")));
    }

    @Test
    public void euRegionsTakeTheFixedUrl() {
        String de = urlFor("DE");
        assertTrue(de.equals(urlFor("FR")) && de.equals(urlFor("IT")) && de.equals(urlFor("SI")));
        // SL is not one of the fixed-URL codes, so its URL differs. The fixed URL still shares its
        // path with the regional URLs.
        assertFalse(de.equals(urlFor("SL")));
        assertFalse(de.contains("-data-"));
        assertTrue(URI.create(de).getPath().equals(URI.create(urlFor("SG")).getPath()));
    }

    @Test
    public void cnOcAndUsHaveNoUrl() {
        for (String region : new String[] {"CN", "OC", "US"}) {
            assertTrue(urlFor(region).isEmpty());
            // For these regions, replaceDefaultConfigUploadUrl returns the URL it is given
            // unchanged.
            assertTrue("kept".equals(HostUtil.INSTANCE.replaceDefaultConfigUploadUrl(context, "kept")));
        }
    }
}
