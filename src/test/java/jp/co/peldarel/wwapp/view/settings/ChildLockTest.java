/*
 * Runs one scripted pass through the child-lock screen against two stub adapters on the LAN. The
 * first adapter already holds lock code 1234 and the second holds none. Each stage taps a row or
 * types into the single entry field, then polls the adapter's stored lpw value and the current
 * fragment. Each stage starts from the ChildLock list that the previous stage returned to, so they
 * must run in this order. The helpers walk the live view tree: find locates a row by its visible
 * text, and tapRow climbs from that text to the clickable touch area.
 */
package jp.co.peldarel.wwapp.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.unitlist.Units;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubAdapter;
import stubs.StubLan;

/** Child lock, opened from the unit list's menu: set, verify, change and remove a unit's lock code. */
@RunWith(RobolectricTestRunner.class)
public class ChildLockTest {

    /**
     * The adapter order fixes the indices used below: adapter(0) is Living room with code 1234,
     * and adapter(1) is Bedroom with no code.
     */
    @Rule
    public final LanTest lan = new LanTest(new StubLan(
            new StubAdapter("10.77.0.11", StubAdapter.settings("name", "Living room", "adapter.lpw", "1234")),
            new StubAdapter("10.77.0.12", StubAdapter.settings("name", "Bedroom"))));

    @Test
    public void aCodeIsSetTypedTwiceVerifiedChangedAndRemoved() {
        MainActivity activity = Units.start(2);
        Units.menu(activity, R.id.action_settings3);
        assertTrue(LanTest.current(activity) instanceof ChildLock);

        // an unlocked unit: the code typed twice is set
        tapRow(activity, "Bedroom");
        assertTrue(LanTest.current(activity) instanceof InputPwFragmentWithCheck);
        // The first entry proposes the code and the second confirms it; the wait below expects the
        // adapter's adapter/lpw value to change only after both entries.
        type(activity, "4321");
        type(activity, "4321");
        assertTrue(LanTest.waitFor(() -> "4321".equals(lan.lan.adapter(1).get("adapter", "lpw"))
                && LanTest.current(activity) instanceof ChildLock, 20000));

        // a locked unit: its code is verified, then changed
        tapRow(activity, "Living room");
        // One entry of the existing code 1234 must pass verification and lead to ChangeChildLock.
        type(activity, "1234");
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof ChangeChildLock, 20000));
        activity.findViewById(R.id.change_code).performClick();
        // The condition never holds, so this pauses the full 300 ms and lets the switch to the
        // entry screen settle before typing.
        LanTest.waitFor(() -> false, 300);
        type(activity, "5678");
        type(activity, "5678");
        assertTrue(LanTest.waitFor(() -> "5678".equals(lan.lan.adapter(0).get("adapter", "lpw"))
                && LanTest.current(activity) instanceof ChildLock, 20000));

        // the stored code opens the change screen directly; turning the lock off sends an empty code
        tapRow(activity, "Living room");
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof ChangeChildLock, 20000));
        activity.findViewById(R.id.lock_off).performClick();
        // Robolectric's shadow returns the most recently shown AlertDialog, which here must be the
        // confirmation raised by lock_off.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LanTest.waitFor(() -> "".equals(lan.lan.adapter(0).get("adapter", "lpw"))
                && LanTest.current(activity) instanceof ChildLock, 20000));
    }

    private static void tapRow(MainActivity activity, String name) {
        View row = find(LanTest.current(activity).getView(), name);
        // The matched text view sits inside its row, and only the ancestor with id touch_area
        // receives the click. If no text matches, find returns null and this line throws a
        // NullPointerException.
        while (row.getId() != R.id.touch_area) {
            row = (View) row.getParent();
        }
        row.performClick();
        // A fixed 500 ms pause, because the condition is always false, so the screen opened by the
        // tap is current before the caller looks it up.
        LanTest.waitFor(() -> false, 500);
    }

    /** Types four digits; the entry is cleared (posted) once they are taken. */
    private static void type(MainActivity activity, String code) {
        EditText edit = LanTest.current(activity).getView().findViewById(R.id.editText);
        // The whole code goes in with one setText. Per the doc comment the field is cleared after
        // four digits, so a second call types into an empty field again.
        edit.setText(code);
        LanTest.waitFor(() -> false, 500);
    }

    /**
     * Searches depth first with children in index order and returns the first TextView whose full
     * text equals the name. A name shown twice resolves to the earlier one in layout order, and
     * null means nothing matched.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
