/*
 * Checks that the unit list nests the two units sharing grp_name "Upstairs" under one group entry
 * and lists the ungrouped unit before it. It also checks that the group's touch area folds and
 * unfolds its rows, and that the group's on button powers only its own units.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.List;

import jp.co.peldarel.testsupport.LanTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubAdapter;
import stubs.StubLan;

/** Units that share a group name are listed under that group. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Rule
    public final LanTest lan = new LanTest(new StubLan(
            new StubAdapter("10.77.0.11", StubAdapter.settings("name", "Living room", "grp_name", "Upstairs", "en_grp", "1")),
            new StubAdapter("10.77.0.12", StubAdapter.settings("name", "Bedroom", "grp_name", "Upstairs", "en_grp", "1")),
            new StubAdapter("10.77.0.13", StubAdapter.settings("name", "Kitchen"))));

    @Test
    public void groupedUnitsSitUnderTheirGroupWhichFoldsAndSwitchesThemTogether() {
        MainActivity activity = Units.start(3);
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scrollView)).getChildAt(0);
        // the ungrouped unit first, then the group with its two units
        assertEquals(2, list.getChildCount());
        assertEquals("Kitchen", Units.texts(list.getChildAt(0)).get(0));
        View group = list.getChildAt(1);
        List<String> texts = Units.texts(group);
        assertEquals(texts.toString(), "Upstairs", texts.get(0));
        // The group's second text is its unit count in brackets.
        assertEquals("(2)", texts.get(1));
        assertTrue(texts.contains("Bedroom") && texts.contains("Living room"));

        // The first click folds the group and hides its rows; the second opens it again.
        group.findViewById(R.id.touch_area).performClick();
        assertEquals(View.GONE, Units.row("Bedroom").getListLayout().getVisibility());
        group.findViewById(R.id.touch_area).performClick();
        assertEquals(View.VISIBLE, Units.row("Living room").getListLayout().getVisibility());

        // Waits for both grouped adapters to read pow "1", for up to 20 seconds.
        group.findViewById(R.id.pow_on).performClick();
        assertTrue(LanTest.waitFor(() -> "1".equals(lan.lan.adapter(0).get("control_info", "pow"))
                && "1".equals(lan.lan.adapter(1).get("control_info", "pow")), 20000));
        // Kitchen is outside the group, so its pow must still be "0".
        assertEquals("0", lan.lan.adapter(2).get("control_info", "pow"));
    }
}
