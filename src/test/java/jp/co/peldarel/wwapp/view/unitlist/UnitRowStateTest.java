/*
 * Checks three row states on a three-unit list. Bedroom carries a lock code in its adapter
 * settings, Living room is stopped after the search, and Kitchen's adapter kind and version lead a
 * click to the firmware update screen. The lock test goes through the code-entry screen, then
 * reads what the row's auth info keeps after the activity pauses, with and without the manager's
 * remove flag.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.firmware.StartFirmwareUpdate;
import jp.co.peldarel.wwapp.view.settings.InputPwFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubAdapter;
import stubs.StubLan;

/** Rows of units that are locked, stop answering, or need new firmware. */
@RunWith(RobolectricTestRunner.class)
public class UnitRowStateTest {

    @Rule
    public final LanTest lan = new LanTest(new StubLan(
            new StubAdapter("10.77.0.11", StubAdapter.settings("name", "Living room")),
            new StubAdapter("10.77.0.12", StubAdapter.settings("name", "Bedroom", "adapter.lpw", "1234")),
            new StubAdapter("10.77.0.13", StubAdapter.settings("name", "Kitchen", "adp_kind", "1", "ver", "3_2_0"))));

    @Test
    public void aLockedRowTakesItsCodeRefusingAWrongOneAndTheRememberBoxKeepsIt() {
        MainActivity activity = Units.start(3);
        CreateUnitElement bedroom = Units.row("Bedroom");
        assertTrue(bedroom.isLock());
        Units.click(bedroom, R.id.main_frame);
        // A short timed-out wait lets the fragment change settle before it is checked.
        LanTest.waitFor(() -> false, 300);
        assertTrue(LanTest.current(activity) instanceof InputPwFragment);
        // The remember box is ticked before any code goes in.
        activity.findViewById(R.id.remember_pw_checkBox).performClick();

        EditText code = activity.findViewById(R.id.editText);
        // No confirm button is pressed; setting the text is enough for the screen to check the
        // code.
        code.setText("9999");
        View incorrect = activity.findViewById(R.id.incorrect);
        assertTrue(LanTest.waitFor(() -> incorrect.getVisibility() == View.VISIBLE, 20000));
        // A wrong code is cleared from the field, and the code screen stays open.
        assertEquals("", code.getText().toString());
        assertTrue(LanTest.current(activity) instanceof InputPwFragment);

        code.setText("1234");
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof UnitListFragment, 20000));
        assertFalse(bedroom.isLock());
        // lpw is read after the activity is paused.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertEquals("1234", lpw(bedroom));

        // With the remove flag set, the next pause leaves lpw empty.
        activity.getDKNetManager().setRemoveLpwFlag(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertEquals("", lpw(bedroom));
    }

    @Test
    public void aUnitThatStopsAnsweringShowsTheErrorDialogAndOneNeedingFirmwareOpensTheUpdate() {
        MainActivity activity = Units.start(3);
        // Adapter 0 stops after the search, so its row exists but the row's next request gets no
        // answer.
        lan.lan.adapter(0).stop();
        CreateUnitElement living = Units.row("Living room");
        Units.click(living, R.id.on);
        // The error dialog's message mentions "adapter".
        assertTrue(LanTest.waitFor(() -> Units.dialogMessage().contains("adapter"), 20000));
        assertTrue(LanTest.waitFor(() -> living.isNetworkError(), 20000));
        View mark = living.getListLayout().findViewById(R.id.state_right);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // In the error state, the row shows its right-side mark and hides its on button.
        assertEquals(View.INVISIBLE, living.getListLayout().findViewById(R.id.on).getVisibility());

        // The first dialog is dismissed, so the next wait sees only a dialog raised by the click
        // on the row.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Units.click(living, R.id.main_frame);
        assertTrue(LanTest.waitFor(() -> Units.dialogMessage().contains("adapter"), 5000));

        // Kitchen's row opens the firmware update instead of the remote control.
        Units.click(Units.row("Kitchen"), R.id.main_frame);
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof StartFirmwareUpdate, 5000));
    }

    private static String lpw(CreateUnitElement row) {
        return row.getNode().getInfo().getAuth().getAuthInfo().get("lpw");
    }
}
