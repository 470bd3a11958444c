/*
 * Checks that the shared manager loads its time zone table at start: the row count, the default
 * zone for a region, and lookup by a Java TimeZone.
 */
package jp.co.peldarel.dknetlib.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import jp.co.peldarel.dknetlib.dk.data.DKRegionType;

@RunWith(RobolectricTestRunner.class)
public class DKNetTimezoneDataTest {

    @Test
    public void tableIsLoadedAtStart() {
        DKNetTimezoneData zones = DKNetManager.getSharedInstance(RuntimeEnvironment.getApplication()).getTimezonData();
        assertEquals(396, zones.size());
        assertEquals("Asia/Tokyo", zones.getInfo(zones.getDefaultTimezoneNo(DKRegionType.jp)).getName());
        assertEquals(60, zones.getInfo(zones.getDefaultTimezoneNo(DKRegionType.eu)).getOffset());
        // The lookup key is the TimeZone's toString text, not its id.
        assertEquals(361, zones.indexOf(TimeZone.getTimeZone("Asia/Tokyo").toString()));
    }
}
