package com.ixtavio.overseas.ad.cmn.base.cache.configcache;

import static org.junit.Assert.assertEquals;

import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.ad.overseas.base.utils.MMKVUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's stores keep what they are given, per id, until it is removed or cleared. */
@RunWith(RobolectricTestRunner.class)
public class MMKVCacheTest {

    private static BaseAdConfigMMKVCache cache(String id) {
        MMKV store = MMKVUtils.createMMKV(id);
        return new BaseAdConfigMMKVCache() {
            private String tag = "test";
            @Override public String getTag() { return tag; }
            @Override public void setTag(String t) { tag = t; }
            @Override public MMKV getMmkv() { return store; }
        };
    }

    @Test
    public void storesKeepValuesPerIdUntilRemovedOrCleared() {
        ContextHelper.setAppContext(RuntimeEnvironment.getApplication());
        BaseAdConfigMMKVCache first = cache("a");
        first.put("host", "value");
        first.putLong("time", 42L);
        first.put(null, null);

        BaseAdConfigMMKVCache again = cache("a");
        assertEquals("value", again.get("host"));
        assertEquals(42L, again.getLong("time", 0L));
        assertEquals("", again.get(""));
        assertEquals("", cache("b").get("host"));

        again.remove("host");
        assertEquals("", first.get("host"));
        first.clear();
        assertEquals(7L, again.getLong("time", 7L));
    }
}
