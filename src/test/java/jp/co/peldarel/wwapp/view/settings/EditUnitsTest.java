/*
 * Checks the unit editor reached from the unit list's menu against two stub adapters, where
 * Bedroom carries lock code 1234. The test gathers every EditText on the screen, one name field
 * per unit, and tells them apart by their text. It expects the locked unit's field to be
 * non-focusable and drawn in the grayOut colour. It then renames the unlocked unit through the
 * keyboard's done action and picks a new icon from a popup window, polling adapter 0's basic
 * section for each change.
 */
package jp.co.peldarel.wwapp.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.unitlist.Units;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubAdapter;
import stubs.StubLan;

/** Edit units, opened from the unit list's menu: rename, new icon; a locked unit cannot be edited. */
@RunWith(RobolectricTestRunner.class)
public class EditUnitsTest {

    @Rule
    public final LanTest lan = new LanTest(new StubLan(
            new StubAdapter("10.77.0.11", StubAdapter.settings("name", "Living room")),
            new StubAdapter("10.77.0.12", StubAdapter.settings("name", "Bedroom", "adapter.lpw", "1234"))));

    @Test
    public void aUnitIsRenamedAndGetsAnotherIconWhileALockedUnitIsGreyed() {
        MainActivity activity = Units.start(2);
        Units.menu(activity, R.id.action_settings1);
        assertTrue(LanTest.current(activity) instanceof EditUnits);
        List<EditText> names = new ArrayList<>();
        collect(LanTest.current(activity).getView(), names);
        // The order of the collected fields is not assumed: whichever field holds "Living room" is
        // taken, and the other of the first two is Bedroom.
        EditText living = names.get(0).getText().toString().equals("Living room") ? names.get(0) : names.get(1);
        EditText bedroom = living == names.get(0) ? names.get(1) : names.get(0);
        assertEquals("Bedroom", bedroom.getText().toString());
        assertFalse(bedroom.isFocusable());
        assertEquals(activity.getResources().getColor(R.color.grayOut), bedroom.getCurrentTextColor());

        living.requestFocus();
        living.setText("Study");
        // The field gets focus and new text, and the done action commits the rename; the wait
        // checks that "Study" reached adapter 0 as basic/name.
        living.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(LanTest.waitFor(() -> "Study".equals(lan.lan.adapter(0).get("basic", "name")), 20000));

        ((View) living.getParent()).findViewById(R.id.icon_status).performClick();
        LanTest.waitFor(() -> false, 300);
        // The icon picker is not in the activity's view tree; it is the newest window known to
        // WindowManagerGlobal, so the last window view is searched for icon_list.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ScrollView icons = windows.get(windows.size() - 1).findViewById(R.id.icon_list);
        // a margin, then the icons 1, 2, 3, ...
        ((ViewGroup) icons.getChildAt(0)).getChildAt(3).performClick();
        // Picking child 3 of the scroll view's first row, the third icon after the margin, must
        // store "3" as the adapter's basic/icon.
        assertTrue(LanTest.waitFor(() -> "3".equals(lan.lan.adapter(0).get("basic", "icon")), 20000));
    }

    /**
     * Collects every EditText depth first into found. The children of an EditText are not
     * searched, and non-ViewGroup views that are not EditTexts are skipped.
     */
    private static void collect(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
