/*
 * Checks the group editor reached from the unit list's menu against two stub adapters: Living room
 * is already in group Upstairs with en_grp 1, and Bedroom is in none. The test reads the listed
 * texts, then adds a group through GroupCustom. There a name already in use is refused with a
 * dialog, and a fresh name with one ticked unit is saved to that unit's adapter. Results are read
 * back from each adapter's basic section and from the refreshed EditGroups list.
 */
package jp.co.peldarel.wwapp.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.List;

import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.unitlist.Units;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubAdapter;
import stubs.StubLan;

/** Edit groups, opened from the unit list's menu: a new group named and given a unit. */
@RunWith(RobolectricTestRunner.class)
public class EditGroupsTest {

    @Rule
    public final LanTest lan = new LanTest(new StubLan(
            new StubAdapter("10.77.0.11", StubAdapter.settings("name", "Living room", "grp_name", "Upstairs", "en_grp", "1")),
            new StubAdapter("10.77.0.12", StubAdapter.settings("name", "Bedroom"))));

    @Test
    public void aNewGroupIsSentToItsUnitAndAnExistingNameIsRefused() {
        MainActivity activity = Units.start(2);
        Units.menu(activity, R.id.action_settings2);
        assertTrue(LanTest.current(activity) instanceof EditGroups);
        List<String> texts = Units.texts(LanTest.current(activity).getView());
        assertTrue(texts.toString(), texts.contains("Upstairs") && texts.contains("Living room"));
        // A unit with no group is expected not to appear in the list at all.
        assertFalse(texts.contains("Bedroom"));

        activity.findViewById(R.id.add_group_touch_area).performClick();
        LanTest.waitFor(() -> false, 300);
        assertTrue(LanTest.current(activity) instanceof GroupCustom);
        EditText name = activity.findViewById(R.id.group_name_edit);
        name.setText("Upstairs");
        activity.findViewById(R.id.save_button).performClick();
        // The refusal must leave GroupCustom in place, because the same name field and screen are
        // reused below for the valid save.
        assertTrue(Units.dialogMessage(), Units.dialogMessage().contains("already exists"));

        name.setText("Ground");
        ViewGroup units = activity.findViewById(R.id.unit_list);
        // Every row of unit_list is a CheckBox labelled with a unit name. None may start ticked
        // for a new group, and only Bedroom is ticked.
        for (int i = 0; i < units.getChildCount(); i++) {
            CheckBox check = (CheckBox) units.getChildAt(i);
            assertFalse(check.isChecked());
            if (check.getText().toString().equals("Bedroom")) {
                check.performClick();
            }
        }
        activity.findViewById(R.id.save_button).performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof EditGroups, 20000));
        // Only the ticked unit receives grp_name Ground and en_grp 1 in its basic section.
        assertEquals("Ground", lan.lan.adapter(1).get("basic", "grp_name"));
        assertEquals("1", lan.lan.adapter(1).get("basic", "en_grp"));
        // Living room keeps Upstairs, so saving the new group must not touch units outside it.
        assertEquals("Upstairs", lan.lan.adapter(0).get("basic", "grp_name"));
        texts = Units.texts(LanTest.current(activity).getView());
        assertTrue(texts.toString(), texts.contains("Ground") && texts.contains("Bedroom"));
    }
}
