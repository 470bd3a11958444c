/*
 * Checks the time settings screen's daylight saving switch and time zone list against the Living
 * room stub adapter, whose zone and dst values are preset and then read back after each tap. Row
 * positions in the list are one less than the zone numbers the adapter stores.
 */
package jp.co.peldarel.wwapp.view.timezone;

import static jp.co.peldarel.testsupport.LanTest.current;
import static jp.co.peldarel.testsupport.LanTest.text;
import static jp.co.peldarel.wwapp.view.settings.UnitSettingsTest.openUnitSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.time.Duration;

import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.settings.TimeSettings;
import jp.co.peldarel.wwapp.view.settings.UnitSettingsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubAdapter;

/** The adapter's daylight saving switch and time zone list (time settings of the unit settings screen). */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneTest {

    @Rule
    public final LanTest lanTest = new LanTest();

    @Test
    public void dstSwitchAndTimeZoneList() {
        StubAdapter living = lanTest.lan.adapter(0);
        // Preset before opening, so the first reading already names this zone.
        living.put("datetime", "zone", "329"); // Asia/Shanghai
        living.put("datetime", "dst", "0");
        MainActivity activity = openUnitSettings("Living room");
        activity.findViewById(R.id.timeLayout).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof TimeSettings, 5000));
        assertEquals("Asia/Shanghai", text(activity, R.id.select_time_zone));

        // The switch is sent after a short wait, then the time zone info is read again.
        activity.findViewById(R.id.isDst).performClick();
        // Advancing the main looper by 500 ms passes the short wait the screen keeps before it
        // sends the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(LanTest.waitFor(() -> "1".equals(living.get("datetime", "dst")), 10000));
        // Reading the zone info again after the switch must not change the stored zone.
        assertEquals("329", living.get("datetime", "zone"));

        activity.findViewById(R.id.timezone_layout).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof TimeZoneFragment, 5000));
        ListView list = (ListView) activity.findViewById(R.id.time_zone_list);
        assertEquals(396, list.getCount());
        // Row 328 is zone 329, the preset one, so it is the checked row.
        assertTrue(((SettingsEditTimezoneItem) list.getItemAtPosition(328)).isCheck);

        // Row 360 is zone 361, Asia/Tokyo.
        list.performItemClick(null, 360, 360);
        assertTrue(LanTest.waitFor(() -> "361".equals(living.get("datetime", "zone")), 10000));
        // Picking a new zone keeps the daylight saving value sent before.
        assertEquals("1", living.get("datetime", "dst"));
        assertTrue(LanTest.waitFor(() -> ((SettingsEditTimezoneItem) list.getItemAtPosition(360)).isCheck, 5000));
        // Checking the new row must clear the old one, so only one row stays checked.
        assertTrue(!((SettingsEditTimezoneItem) list.getItemAtPosition(328)).isCheck);

        UnitSettingsTest.back(activity);
        // Back returns to the time settings, whose label must already show the newly picked zone.
        assertEquals("Asia/Tokyo", text(activity, R.id.select_time_zone));
    }
}
