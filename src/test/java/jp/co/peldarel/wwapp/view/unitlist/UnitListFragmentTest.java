/*
 * Runs the unit list against the LanTest rule's default adapters, covering the search, a reload
 * after the LAN changes, the empty state, and power from a row and from all on/off. Units.start
 * waits until the search lists the given count. Power checks wait until both the adapter and the
 * row reading it back agree.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.List;

import jp.co.peldarel.testsupport.LanTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unit list against the two stand-in adapters ("Living room" and "Bedroom"). */
@RunWith(RobolectricTestRunner.class)
public class UnitListFragmentTest {

    @Rule
    public final LanTest lan = new LanTest();

    @Test
    public void searchListsTheUnitsReloadFollowsTheLanAndNoAnswerShowsNoUnits() {
        MainActivity activity = Units.start(2);
        List<String> texts = Units.texts(activity.findViewById(R.id.scrollView));
        assertTrue(texts.toString(), texts.contains("Living room") && texts.contains("Bedroom"));
        // Each row also shows a temperature from its unit: 24.0 and 22.5 here.
        assertTrue(texts.toString(), texts.contains("24.0") && texts.contains("22.5"));
        assertTrue("60 s refresh", activity.getDKNetManager().getDeviceManager().isTimer());

        // Renaming adapter 0 and stopping adapter 1 before the reload shows that the list is
        // rebuilt from what answers, not kept from the last search.
        lan.lan.adapter(0).put("basic", "name", "Study");
        lan.lan.adapter(1).stop();
        activity.findViewById(R.id.reload).performClick();
        Units.waitSearched(activity, 1);
        texts = Units.texts(activity.findViewById(R.id.scrollView));
        assertTrue(texts.toString(), texts.contains("Study"));
        assertFalse(texts.toString(), texts.contains("Bedroom"));

        lan.lan.adapter(0).stop();
        activity.findViewById(R.id.reload).performClick();
        // With no adapter answering, the wait allows up to 90 seconds for the no-units message to
        // be shown.
        assertTrue(LanTest.waitFor(() -> activity.findViewById(R.id.units_none_detail_msg) != null
                && activity.findViewById(R.id.units_none_detail_msg).isShown(), 90000));
        assertTrue(MainActivity.getUnitListFragment().getUnitList().isEmpty());
    }

    @Test
    public void powerPerUnitAndAllOnOffReachTheAdaptersAndAFailedUnitIsNamed() {
        MainActivity activity = Units.start(2);
        CreateUnitElement living = Units.row("Living room");
        Units.click(living, R.id.on);
        // the row reads the unit back (control, then basic info) once the set has answered
        assertTrue(LanTest.waitFor(() -> "1".equals(lan.lan.adapter(0).get("control_info", "pow"))
                && living.getCurrentSettingPow().equals("1"), 20000));
        // Bedroom's pow is still "0", so the row's on button reached only its own unit.
        assertEquals("0", lan.lan.adapter(1).get("control_info", "pow"));

        activity.findViewById(R.id.all_off).performClick();
        assertTrue(LanTest.waitFor(() -> "0".equals(lan.lan.adapter(0).get("control_info", "pow"))
                && living.getCurrentSettingPow().equals("0"), 20000));

        // With Bedroom stopped, all on still reaches Living room, and the dialog names only the
        // unit that failed.
        lan.lan.adapter(1).stop();
        activity.findViewById(R.id.all_on).performClick();
        assertTrue(LanTest.waitFor(() -> Units.dialogMessage().contains("Bedroom"), 30000));
        assertEquals("1", lan.lan.adapter(0).get("control_info", "pow"));
        assertFalse(Units.dialogMessage().contains("Living room"));
    }

    @Test
    public void powerOnReachesAUnitWhoseCleaningInfoHasNoWashSetting() {
        // cl_wash is removed from adapter 0's cleaning_info before the start, so power-on is
        // checked against a unit lacking that key.
        lan.lan.adapter(0).get("cleaning_info").remove("cl_wash");
        Units.start(2);
        CreateUnitElement living = Units.row("Living room");
        Units.click(living, R.id.on);
        assertTrue(LanTest.waitFor(() -> "1".equals(lan.lan.adapter(0).get("control_info", "pow"))
                && living.getCurrentSettingPow().equals("1"), 20000));
        assertEquals("0", lan.lan.adapter(1).get("control_info", "pow"));
    }
}
